/*
 * Opens MainActivity on the Settings tab (index 3) and checks its rows. The lock panel is visible,
 * and the profile and favourites rows start SignUpActivity and FavouriteChatsActivity. The voice
 * switch writes a shared preference, and the text size picked in a dialog is later applied to
 * message text in ChatActivity.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.database.ChatStoreDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsTabOpensSignUpAndFavouritesAndStoresTextSizeAndVoice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra(Constants.BOTTOM_NAV_ID, 3)).setup().get();
        // Pumps the main looper so work the fragment posted during setup has run before its views
        // are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutLockSettings).getVisibility());
        main.findViewById(R.id.buttonCreateProfileSettings).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.linearLayoutFavouriteSettings).performClick();
        assertEquals(FavouriteChatsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One click turns the switch on from its default; the false default in getBoolean makes a
        // missing key fail the assertion below.
        main.findViewById(R.id.switchTextVoiceSettings).performClick();
        assertTrue(main.getSharedPreferences(Constants.USER_SETTINGS_INFO_SHARED_PREF, Context.MODE_PRIVATE).getBoolean(Constants.SETTING_VOICE_ON_OFF, false));

        // Clicking item 3 of the text-size dialog is expected to give message text a size of 22
        // pixels, which is checked at the end of this test.
        main.findViewById(R.id.linearLayoutTextSizeSettings).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // Stores one message in the per-chat database named chatA, the same unique id handed to
        // ChatActivity below, so its list has a row at position 0.
        new ChatStoreDatabase(main, "chatA").addNewChat("hi", "me", 1, "u1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(main, ChatActivity.class)
                .putExtra(Constants.UNIQUE_ID_DB_NAME, "chatA").putExtra(Constants.CHAT_MAIN_NAME, "New Chat")
                .putExtra(Constants.CHAT_MODE_NAME, "Normal")).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerViewChat);
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewMe);
        assertEquals("hi", row.getText().toString());
        assertEquals(22f, row.getTextSize(), 0.01f);
    }
}
