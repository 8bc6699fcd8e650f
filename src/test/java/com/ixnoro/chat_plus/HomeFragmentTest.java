/*
 * Tests MainActivity's home list of chats stored in chat_main. start() seeds rows through
 * ChatMainDatabase, builds the activity and waits until the RecyclerView shows one child per seed.
 * The tests then search, swipe, rename, tap, use the floating buttons and use the toolbar menu.
 * text() reads a child view by position, and started() pops the next intent the activity launched.
 * Opening an image chat needs the userInfoSP flag isUserExist; without it the app shows a toast
 * and opens SignUpActivity.
 */
package com.ixnoro.chat_plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.chat_plus.database.ChatMainDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    MainActivity a;
    RecyclerView rv;
    /**
     * Seconds since the epoch, the unit dateEpoch is stored in. The time label is checked against
     * now * 1000 formatted as "h:mm a".
     */
    long now = System.currentTimeMillis() / 1000;

    void start(String... chats) {
        ChatMainDatabase db = new ChatMainDatabase(RuntimeEnvironment.getApplication());
        // Each seed encodes its row. A leading "t" makes a text chat and any other letter an image
        // chat, the rest of the string is the name, and the whole string is the uid. For example,
        // "tAlpha" gives name "Alpha", uid "tAlpha" and type text.
        for (String c : chats) db.addNewChat(c.substring(1), c, now, "Normal", c.startsWith("t") ? "text" : "image");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lambda assigns rv while it polls, because the list may not exist yet straight after
        // setup.
        TestUtil.waitFor(() -> (rv = a.findViewById(R.id.recyclerViewMainChat)) != null && rv.getChildCount() == chats.length);
    }

    String text(int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listRenameSearchSwipeDeleteAndTapOpensChat() {
        // Rows appear in insertion order. The image chat "Beta" hides its mode label, while text
        // chats show "Normal".
        start("iBeta", "tAlpha", "tDelta");
        assertEquals("Beta", text(0, R.id.textViewChatMainName));
        assertFalse(rv.getChildAt(0).findViewById(R.id.textViewChatModeName).isShown());
        assertEquals("Alpha", text(1, R.id.textViewChatMainName));
        assertEquals("Normal", text(1, R.id.textViewChatModeName));
        assertEquals(new SimpleDateFormat("h:mm a").format(now * 1000), text(1, R.id.textViewLastChatTimeMain));

        // search; the text row then reuses the image row's view and must still show its mode
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        // The query "DEL" matches "Delta" regardless of case, leaving one row. That row reuses a
        // view bound earlier, so its mode label must be shown again.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("DEL", false);
        TestUtil.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Delta", text(0, R.id.textViewChatMainName));
        assertTrue(rv.getChildAt(0).findViewById(R.id.textViewChatModeName).isShown());
        // The negative button on the swipe's confirmation dialog cancels and puts the row back at
        // translationX 0. The positive button then deletes it.
        swipeRight(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0f, rv.getChildAt(0).getTranslationX(), 0);
        swipeRight(AlertDialog.BUTTON_POSITIVE);
        TestUtil.waitFor(() -> rv.getChildCount() == 0);
        search.collapseActionView();
        TestUtil.waitFor(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).findViewById(R.id.imageButtonEditChatName).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.editTextTextNewName);
        // A name made only of spaces is rejected and the dialog stays open. "Gamma" is accepted,
        // saved into chat_main on Alpha's row and closes the dialog.
        name.setText("  ");
        d.findViewById(R.id.buttonNewNameOk).performClick();
        assertTrue(d.isShowing());
        name.setText("Gamma");
        d.findViewById(R.id.buttonNewNameOk).performClick();
        TestUtil.waitFor(() -> text(1, R.id.textViewChatMainName).equals("Gamma"));
        assertFalse(d.isShowing());
        Cursor c = new ChatMainDatabase(a).getReadableDatabase().rawQuery("SELECT chatName FROM chat_main", null);
        assertEquals(2, c.getCount());
        assertTrue(c.moveToLast());
        assertEquals("Gamma", c.getString(0));

        // Without isUserExist, tapping the image chat only shows a toast and starts
        // SignUpActivity.
        rv.getChildAt(0).performClick();
        assertEquals("SignIn is required for this feature!", ShadowToast.getTextOfLatestToast());
        assertEquals(SignUpActivity.class.getName(), started().getComponent().getClassName());
        a.getSharedPreferences("userInfoSP", Context.MODE_PRIVATE).edit().putBoolean("isUserExist", true).commit();
        rv.getChildAt(0).performClick();
        Intent i = started();
        assertEquals(ImageGeneratorActivity.class.getName(), i.getComponent().getClassName());
        // The uniqueDB extra carries the tapped row's uid, not its name.
        assertEquals("iBeta", i.getStringExtra("uniqueDB"));
        rv.getChildAt(1).performClick();
        i = started();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Gamma", i.getStringExtra("chatName"));
        assertEquals("Normal", i.getStringExtra("chat_mode"));
        assertEquals("tAlpha", i.getStringExtra("uniqueDB"));
        // Opening a chat from the list finishes MainActivity.
        assertTrue(a.isFinishing());
    }

    /**
     * Resetting ShadowDialog first ensures the dialog awaited below is the one this swipe raised.
     * The gesture goes down at x = 5 on the row's vertical centre, moves in 20-pixel steps and
     * lifts at the right edge. At width 480, for example, the moves land at 10, 30, up to 470.
     * Idling the main looper for a second lets the swipe settle before the dialog appears. It
     * idles again after the click so the button's effect completes.
     */
    void swipeRight(int button) {
        ShadowDialog.reset();
        View v = rv.getChildAt(0);
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 10; x <= rv.getWidth(); x += 20)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, rv.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks the main floating button and waits until the chat button's visibility matches shown.
     * The extra second of idling lets the toggle animation finish before the next click.
     */
    void fab(View main, View chat, boolean shown) {
        main.performClick();
        TestUtil.waitFor(() -> chat.isShown() == shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fabMenuTogglesAndStartsTextOrImageChat() {
        // With no seeds, start() waits for an empty list.
        start();
        View main = a.findViewById(R.id.floatingActionButtonMain), chat = a.findViewById(R.id.floatingActionButtonChat), image = a.findViewById(R.id.floatingActionButtonImage);
        fab(main, chat, true);
        assertTrue(image.isShown());
        fab(main, chat, false);
        assertFalse(image.isShown());
        fab(main, chat, true);
        // The image button is gated on isUserExist in the same way as image rows.
        image.performClick();
        assertEquals("SignIn is required for this feature!", ShadowToast.getTextOfLatestToast());
        assertEquals(SignUpActivity.class.getName(), started().getComponent().getClassName());
        a.getSharedPreferences("userInfoSP", Context.MODE_PRIVATE).edit().putBoolean("isUserExist", true).commit();
        image.performClick();
        Intent img = started();
        assertEquals(ImageGeneratorActivity.class.getName(), img.getComponent().getClassName());
        chat.performClick();
        Intent i = started();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("New Chat", i.getStringExtra("chatName"));
        assertEquals("Normal", i.getStringExtra("chat_mode"));
        assertTrue(a.isFinishing());
        // Each floating button inserts a chat_main row before it launches: first the image chat,
        // then the text chat. Each row's uid matches the uniqueDB extra that was sent, with the
        // matching chatType.
        Cursor c = new ChatMainDatabase(a).getReadableDatabase().rawQuery("SELECT uid, chatType FROM chat_main", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(img.getStringExtra("uniqueDB") + "image", c.getString(0) + c.getString(1));
        c.moveToNext();
        assertEquals(i.getStringExtra("uniqueDB") + "text", c.getString(0) + c.getString(1));
    }

    @Test
    public void menuShareSendsTextAndAboutUsShowsTextWithUp() {
        start();
        Menu m = ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Share sends a plain-text intent whose text ends with the app's store link.
        m.performIdentifierAction(R.id.action_share, 0);
        Intent s = started();
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("text/plain", s.getType());
        assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.ixnoro.chat_plus"));
        m.performIdentifierAction(R.id.action_about_us, 0);
        // About us is built from the intent that was started. It is checked for its title and the
        // opening words of its first text view, and home navigation finishes it.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started()).setup().get();
        assertEquals("About us", about.getSupportActionBar().getTitle());
        ViewGroup content = about.findViewById(android.R.id.content);
        assertTrue(((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("Chat Plus is an AI assistant"));
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
