/*
 * Checks the Store tab (index 2). With no user it hides the normal store and offers a sign-up
 * button. Once the IS_USER_EXIST preference is true, the list has two rows: the first opens
 * MovieRecommendationActivity, and the second opens ImageGeneratorActivity in edit-image mode. A
 * row's option menu opens StoreItemInfoActivity, whose back press returns to the Store tab.
 */
package com.ixnoro.chat_plus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.store.MovieRecommendationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    /**
     * Waits until the store list has bound a holder at pos, since binding can happen after setup,
     * then returns that row's view.
     */
    private static View row(MainActivity main, int pos) {
        RecyclerView list = main.findViewById(R.id.recyclerViewStoreItem);
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storeLockedUntilSignedInThenRowsOpenToolsAndInfo() {
        Intent store = new Intent().putExtra(Constants.BOTTOM_NAV_ID, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, store).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.linearLayoutNormalStore).getVisibility());
        main.findViewById(R.id.buttonCreateProfileStore).performClick();
        assertEquals(SignUpActivity.class.getName(), opened(main));

        // commit writes synchronously, so the activity rebuilt on the next line already sees the
        // signed-in flag.
        main.getSharedPreferences(Constants.USER_INFO_SHARED_PREF, Context.MODE_PRIVATE).edit().putBoolean(Constants.IS_USER_EXIST, true).commit();
        main = Robolectric.buildActivity(MainActivity.class, store).setup().get();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerViewStoreItem)).getAdapter().getItemCount());
        row(main, 0).performClick();
        assertEquals(MovieRecommendationActivity.class.getName(), opened(main));
        row(main, 1).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGeneratorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Constants.EDIT_IMAGE_MODE, edit.getStringExtra(Constants.CHAT_STORE_MODE));

        row(main, 1).findViewById(R.id.imageButtonStoreItemOptionMenu).performClick();
        StoreItemInfoActivity info = Robolectric.buildActivity(StoreItemInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Opening the info screen finishes MainActivity, so the back press checked below has to
        // start a new MainActivity rather than reveal this one.
        assertTrue(main.isFinishing());
        assertEquals("Image Edit", info.getSupportActionBar().getTitle());
        assertTrue(((TextView) info.findViewById(R.id.textViewDescStoreItemView)).getText().toString().startsWith("Pick an image"));
        info.onBackPressed();
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The default of 0 would mean Home, so reading 2 shows the Store tab index was passed
        // back.
        assertEquals(2, back.getIntExtra(Constants.BOTTOM_NAV_ID, 0));
        assertTrue(info.isFinishing());
    }
}
