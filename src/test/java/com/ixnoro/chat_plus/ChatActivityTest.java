/*
 * Drives ChatActivity under Robolectric along the path a user takes. open() starts
 * ServicesStandIn, clicks the intro's get-started button and builds the chat activity from the
 * intent that click fired. send(), row(), text() and pick() then type messages, lay out the chat
 * list and work its long-press menus. Each test checks the visible rows against the SQLite table
 * the activity writes, which count() reads. Replies arrive asynchronously, so every check on a
 * reply waits through TestUtil.waitFor.
 */
package com.ixnoro.chat_plus;

import static com.ixnoro.chat_plus.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.database.FavouriteDatabase;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Ids of the two TextViews in a chat row: BOT is the reply side and ME the user's side. text()
     * reads one of them from a given row.
     */
    static final int BOT = R.id.textViewBot, ME = R.id.textViewMe;

    /**
     * Building ChatActivity from the intent the intro actually started gives it the same extras as
     * a real launch. ServicesStandIn is started before either activity is built.
     */
    static ChatActivity open() {
        ServicesStandIn.start();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.buttonGetStarted).performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    static void send(ChatActivity a, String msg) {
        ((EditText) a.findViewById(R.id.editTextTypeChat)).setText(msg);
        a.findViewById(R.id.imageButtonSendChat).performClick();
    }

    /**
     * Measures and lays out the list at a fixed 480 by 3000 pixels so that view holders exist;
     * without a layout pass, findViewHolderForAdapterPosition finds none. The size check returns
     * null when the adapter holds i items or fewer, so with two messages row(a, rv, 2) is null.
     */
    static View row(Activity a, int rv, int i) {
        RecyclerView r = a.findViewById(rv);
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 3000);
        return r.getAdapter().getItemCount() > i ? r.findViewHolderForAdapterPosition(i).itemView : null;
    }

    /**
     * A null result means the list ends before row i. Tests use this to show that a retry or
     * delete replaced or removed a row instead of adding one.
     */
    static String text(ChatActivity a, int i, int id) {
        View v = row(a, R.id.recyclerViewChat, i);
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    // Long-presses a message and picks the menu entry.
    static void pick(View v, int item) {
        v.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    /**
     * Counts entries in the activity's own table, named by a.dbName, so it reflects what was saved
     * rather than what the list shows.
     */
    static long count(ChatActivity a) {
        return DatabaseUtils.queryNumEntries(a.chatStoreDatabase.getReadableDatabase(), a.dbName);
    }

    @Test
    public void sendShowsRepliesSpeaksAndReloads() {
        // Voice output is switched on in settings before the activity is built, so its
        // textToSpeech speaks the reply that is asserted below.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.USER_SETTINGS_INFO_SHARED_PREF, Context.MODE_PRIVATE).edit().putBoolean(Constants.SETTING_VOICE_ON_OFF, true).commit();
        ChatActivity a = open();
        send(a, "hello");
        assertEquals("hello", text(a, 0, ME));
        // The bot row first holds "Typing..." and is later overwritten in place by the reply. That
        // is why the reply is awaited at the same index 1.
        assertEquals("Typing...", text(a, 1, BOT));
        waitFor(() -> "You said `hello`".equals(text(a, 1, BOT)));
        assertEquals("You said `hello`", shadowOf(a.textToSpeech).getLastSpokenText());
        send(a, "two");
        waitFor(() -> "You said `two`".equals(text(a, 3, BOT)));

        // A second activity built from the same intent reloads from storage. Two sends give four
        // saved entries, two messages and two replies, which are checked both in the list and
        // through count().
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, a.getIntent()).setup().get();
        assertEquals("two", text(again, 2, ME));
        assertEquals("You said `two`", text(again, 3, BOT));
        assertEquals(4, count(again));
    }

    @Test
    public void emptyIgnoredNoInternetFailureRetries() {
        ChatActivity a = open();
        // Input made only of spaces adds no row, and the intro text stays visible.
        send(a, "  ");
        assertNull(text(a, 0, BOT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewChatIntro).getVisibility());

        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, a send shows the no-internet layout and saves nothing. Restoring
        // the network and clicking the check button brings the normal layout back.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(a, "hi");
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraintLayoutNoInternetChat).getVisibility());
        assertEquals(0, count(a));
        shadowOf(cm).setActiveNetworkInfo(net);
        a.findViewById(R.id.buttonCheckInternet).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraintLayoutNormalChat).getVisibility());
        // With chatFailStatus at 500, the reply row shows the HTTP 500 failure text. Resetting it
        // to 0 before tapping that row lets the retry succeed. The retry rewrites row 1 in place,
        // so there is no row 2 and only two entries are stored.
        ServicesStandIn.chatFailStatus = 500;
        send(a, "hi");
        waitFor(() -> String.valueOf(text(a, 1, BOT)).startsWith("Failed to load the response due to HTTP 500"));
        ServicesStandIn.chatFailStatus = 0;
        row(a, R.id.recyclerViewChat, 1).findViewById(BOT).performClick();
        waitFor(() -> "You said `hi`".equals(text(a, 1, BOT)));
        assertNull(text(a, 2, BOT));
        assertEquals(2, count(a));
    }

    @Test
    public void modeClearBackAndVoiceInput() {
        ChatActivity a = open();
        ((Spinner) a.findViewById(R.id.spinnerModeChat)).setSelection(4);
        SQLiteDatabase main = new ChatMainDatabase(a).getWritableDatabase();
        // Zeroing dateEpoch lets the last assertion prove that leaving through the home button
        // rewrites this chat's timestamp.
        main.execSQL("UPDATE chat_main SET dateEpoch = 0");
        waitFor(() -> DatabaseUtils.longForQuery(main, "SELECT count(*) FROM chat_main WHERE mode = 'Jokes'", null) == 1);
        send(a, "x");
        waitFor(() -> "You said `x`".equals(text(a, 1, BOT)));
        // Clearing asks for confirmation first. The positive button empties both the list and the
        // table.
        shadowOf(a).clickMenuItem(R.id.action_clear_chat);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, 0, ME) == null);
        assertEquals(0, count(a));

        // The voice button first goes through Dexter's permission activity. RECORD_AUDIO is
        // granted before that activity is built, so the flow reaches the speech recognizer intent.
        // The first recognized result then lands in the input box.
        a.findViewById(R.id.imageButtonVoiceChat).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("spoken"))));
        assertEquals("spoken", ((EditText) a.findViewById(R.id.editTextTypeChat)).getText().toString());

        // Home navigation opens MainActivity and updates dateEpoch, so no chat_main row is left at
        // 0.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DatabaseUtils.longForQuery(main, "SELECT count(*) FROM chat_main WHERE dateEpoch = 0", null));
    }

    @Test
    public void messageMenuCopiesDeletesTranslatesAndFavourites() {
        ChatActivity a = open();
        send(a, "hello");
        waitFor(() -> "You said `hello`".equals(text(a, 1, BOT)));
        // On a reply, menu index 0 copies the text to the clipboard and index 1 opens a selection
        // dialog. Index 4 adds the reply to favourites. A second try reports a duplicate and still
        // leaves one favourite row.
        View reply = row(a, R.id.recyclerViewChat, 1).findViewById(R.id.cardViewBot);
        pick(reply, 0);
        assertEquals("You said `hello`", ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        pick(reply, 1);
        assertEquals("You said `hello`", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewCopySelection)).getText().toString());
        pick(reply, 4);
        assertEquals("Added to favourite !", ShadowToast.getTextOfLatestToast());
        pick(reply, 4);
        assertEquals("Already in your favourite list", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseUtils.queryNumEntries(new FavouriteDatabase(a).getReadableDatabase(), "favourite"));

        // Index 2 on the user's own message deletes it. The reply moves up to position 0, and one
        // stored entry remains.
        pick(row(a, R.id.recyclerViewChat, 0).findViewById(R.id.cardViewMe), 2);
        assertEquals("You said `hello`", text(a, 0, BOT));
        assertNull(text(a, 1, BOT));
        assertEquals(1, count(a));
        // Index 3 opens a language list. Choosing position 4 there replaces the reply in place
        // with text prefixed "[hi]".
        pick(row(a, R.id.recyclerViewChat, 0).findViewById(R.id.cardViewBot), 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 0);
        waitFor(() -> "[hi] You said `hello`".equals(text(a, 0, BOT)));
    }
}
