/*
 * Tests the favourites screen reached from MainActivity's settings tab. open() builds MainActivity
 * on bottom-nav index 3, clicks the favourites entry and builds FavouriteChatsActivity from the
 * intent that was started. Entries are seeded directly through FavouriteDatabase, and rows are
 * driven with ChatActivityTest's row() and pick().
 */
package com.ixnoro.chat_plus;

import static com.ixnoro.chat_plus.ChatActivityTest.pick;
import static com.ixnoro.chat_plus.ChatActivityTest.row;
import static com.ixnoro.chat_plus.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnoro.chat_plus.database.FavouriteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavouriteChatsActivityTest {

    // Settings tab, Favourites entry.
    static FavouriteChatsActivity open() {
        // Bottom-nav index 3 selects the tab that holds linearLayoutFavouriteSettings, which the
        // next click must find.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new android.content.Intent().putExtra(Constants.BOTTOM_NAV_ID, 3)).setup().get();
        main.findViewById(R.id.linearLayoutFavouriteSettings).performClick();
        return Robolectric.buildActivity(FavouriteChatsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(FavouriteChatsActivity f, int i) {
        View v = row(f, R.id.recyclerViewFavChats, i);
        return v == null ? null : ((TextView) v.findViewById(R.id.textViewBot)).getText().toString();
    }

    @Test
    public void listsRemovesCopiesAndTranslatesFavourites() {
        ServicesStandIn.start();
        FavouriteChatsActivity f = open();
        assertEquals(View.VISIBLE, f.findViewById(R.id.textViewNoFav).getVisibility());
        // The first screen is built while the table is still empty, so it shows the no-favourites
        // text. g is opened after seeding and lists both entries in insertion order.
        FavouriteDatabase db = new FavouriteDatabase(f);
        db.addNewFavourite("one", "idA");
        db.addNewFavourite("two", "idB");

        FavouriteChatsActivity g = open();
        assertEquals(View.GONE, g.findViewById(R.id.textViewNoFav).getVisibility());
        assertEquals("one", text(g, 0));
        assertEquals("two", text(g, 1));
        // Menu index 0 copies the favourite's text to the clipboard.
        pick(row(g, R.id.recyclerViewFavChats, 0).findViewById(R.id.cardViewBot), 0);
        assertEquals("one", ((ClipboardManager) g.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // Menu index 2 removes the first favourite from both list and table, so "two" moves up to
        // position 0.
        pick(row(g, R.id.recyclerViewFavChats, 0).findViewById(R.id.cardViewBot), 2);
        assertEquals("two", text(g, 0));
        assertNull(text(g, 1));
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "favourite"));
        // Index 3 opens a language list. Position 12 there makes the row come back prefixed
        // "[ta]".
        pick(row(g, R.id.recyclerViewFavChats, 0).findViewById(R.id.cardViewBot), 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 12, 0);
        waitFor(() -> "[ta] two".equals(text(g, 0)));
    }
}
