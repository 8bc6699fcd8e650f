/*
 * Checks IntroActivity's first launch under Robolectric: clicking the get-started button must
 * insert exactly one chat_main row and open ChatActivity with that row's name and unique id. A
 * second launch must then go straight to MainActivity and finish itself.
 */
package com.ixnoro.chat_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.ixnoro.chat_plus.database.ChatMainDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void getStartedCreatesFirstChatOnceThenMainOpens() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.buttonGetStarted).performClick();

        Intent opened = shadowOf(intro).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("New Chat", opened.getStringExtra(Constants.CHAT_MAIN_NAME));
        // Columns are read by position, so this depends on chat_main's column order: name at 1,
        // unique id at 2, mode at 4.
        Cursor cursor = new ChatMainDatabase(intro).getReadableDatabase().rawQuery("SELECT * FROM chat_main", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("New Chat", cursor.getString(1));
        assertEquals(opened.getStringExtra(Constants.UNIQUE_ID_DB_NAME), cursor.getString(2));
        assertEquals("Normal", cursor.getString(4));
        assertEquals(1, cursor.getCount());

        // This instance runs in the same Robolectric application as the first, so it sees the chat
        // created above and is expected to redirect instead of showing the intro.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
