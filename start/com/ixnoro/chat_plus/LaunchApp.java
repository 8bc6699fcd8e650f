/*
 * Seeds one notification and one entry in each movie list, then starts IntroActivity with the
 * package's launch intent. It prints the activity's name and, depth first, the non-empty text of
 * every visible TextView in its window.
 */
package com.ixnoro.chat_plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServicesStandIn;

/**
 * The start command: Robolectric is the Android host. Brings up the stand-ins of stubs/ with a
 * little seed data, launches the launcher activity as the launcher does, and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        ServicesStandIn.start();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("notification").child("welcome").child("title").setValue("Welcome");
        database.getReference("notification").child("welcome").child("message").setValue("Start a chat from Home.");
        database.getReference("mood").child("0").setValue("Happy");
        database.getReference("category-movie").child("0").setValue("Comedy");
        database.getReference("film-industries").child("0").setValue("Hollywood");

        // Built by the package manager from the manifest's launcher entry, as a home screen would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixnoro.chat_plus");
        Activity activity = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        // Idling lets work posted during setup finish, so the printed texts reflect the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, so hidden and gone
     * panels print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; each printed text is indented by two spaces under the Screen
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
