/*
 * Reaches SignUpActivity through the Settings tab's create-profile button and submits the form
 * three times with that same intent. An empty email keeps the screen open with a toast. Full
 * fields finish it, after which Settings shows the new name and email. Reusing that email keeps it
 * open with the auth error text.
 */
package com.ixnoro.chat_plus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * Builds a fresh SignUpActivity for each call, fills the three fields using a fixed password,
     * and submits. It then idles the looper so asynchronous sign-up callbacks have run before
     * isFinishing is read.
     */
    private static SignUpActivity signUp(Intent intent, String name, String email) {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.signupName)).setText(name);
        ((EditText) a.findViewById(R.id.signupEmail)).setText(email);
        ((EditText) a.findViewById(R.id.signupPassword)).setText("secret1");
        a.findViewById(R.id.signupButton).performClick();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void signUpFromSettingsShowsProfileAndRefusesEmptyFieldOrTakenEmail() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(Constants.BOTTOM_NAV_ID, 3)).setup();
        MainActivity main = controller.get();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.buttonCreateProfileSettings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        assertFalse(signUp(intent, "Ann", "").isFinishing());
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());

        assertTrue(signUp(intent, "Ann", "ann@example.com").isFinishing());
        // Pausing and resuming MainActivity is the step relied on here to refresh the Settings
        // labels from the new account.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ann", ((TextView) main.findViewById(R.id.textViewNameSettings)).getText().toString());
        assertEquals("ann@example.com", ((TextView) main.findViewById(R.id.textViewEmailSettings)).getText().toString());

        // The account from the previous submission still exists, so a second sign-up with the same
        // email is rejected.
        assertFalse(signUp(intent, "Bob", "ann@example.com").isFinishing());
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
    }
}
