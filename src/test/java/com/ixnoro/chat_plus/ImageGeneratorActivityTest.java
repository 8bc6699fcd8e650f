/*
 * Tests ImageGeneratorActivity against ServicesStandIn and the Firebase Auth and Realtime Database
 * clients. open() creates a new user, writes the credit count under userData/uid/imageLimit, adds
 * a chat_main row and builds the activity with the extras a list tap would pass. generate() sends
 * a prompt and follows its two rows: the prompt row, and a bot row that shows "Generating..."
 * until the image loads. dbCredits() reads the stored count back. The static uid and chatId are
 * shared with ImageCropActivityTest, and each open() overwrites them.
 */
package com.ixnoro.chat_plus;

import static com.ixnoro.chat_plus.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixnoro.chat_plus.adapter.ImageGenAdapter;
import com.ixnoro.chat_plus.database.ChatMainDatabase;
import com.ixnoro.chat_plus.modal.ImageGenModal;
import com.ixnoro.chat_plus.utils.GenMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageGeneratorActivityTest {
    /**
     * Set by open(). They are read by dbCredits() and by the chat_main query that follows the back
     * press.
     */
    static String uid, chatId;

    /** Signs up, seeds the credits and opens a new image chat as HomeFragment / StoreFragment do. */
    static ImageGeneratorActivity open(String storeMode, long credits) {
        ServicesStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // An email built from System.nanoTime gives each call its own account and uid, so seeded
        // credits never land on another test's user.
        uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(System.nanoTime() + "@t.io", "secret1").getResult().getUser().getUid();
        FirebaseDatabase.getInstance().getReference("userData/" + uid + "/imageLimit").setValue(credits);
        chatId = GenMethods.getRandomString(10);
        // dateEpoch starts at 5 so that a later rewrite can be seen as any larger value.
        new ChatMainDatabase(app).addNewChat("New Image Chat", chatId, 5, "Normal", "image");
        Intent i = new Intent(app, ImageGeneratorActivity.class).putExtra("uniqueDB", chatId)
                .putExtra("chatName", "New Chat").putExtra("storeMode", storeMode);
        ImageGeneratorActivity a = Robolectric.buildActivity(ImageGeneratorActivity.class, i).setup().get();
        // The credit label matching the seeded value shows that the activity has read the
        // database.
        waitFor(() -> text(a, R.id.textViewImageCredits).equals("" + credits));
        return a;
    }

    /**
     * Accepts either an activity, searched from its decor view, or a row view.
     */
    static String text(Object v, int id) {
        View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void send(Activity a, String prompt) {
        EditText e = a.findViewById(R.id.editTextTypeImg);
        e.setText(prompt);
        a.findViewById(R.id.imageButtonSendImgGen).performClick();
    }

    /** Lays the list out tall enough for every row and returns row i (null if absent). */
    static View row(Activity a, int i) {
        // Laying out at 700 by 9000 pixels makes holders exist for every row used here.
        RecyclerView rv = a.findViewById(R.id.recyclerViewImgGen);
        rv.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 700, 9000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /** Sends a prompt, checks the prompt row and "Generating...", and waits for the image row. */
    static View generate(ImageGeneratorActivity a, String prompt, int at) {
        send(a, prompt);
        // Runs up to 50 main-looper tasks, one at a time, until the bot row exists. The row is
        // then caught while it still shows "Generating...", before the image replaces that text.
        for (int n = 0; n < 50 && row(a, at + 1) == null; n++) shadowOf(a.getMainLooper()).runOneTask();
        assertEquals(prompt, text(row(a, at), R.id.textViewMe));
        assertEquals("Generating...", text(row(a, at + 1), R.id.textViewBotErr));
        // The download button becomes enabled only once the image has loaded, so it marks the end
        // of generation.
        waitFor(() -> row(a, at + 1).findViewById(R.id.imageButtonDownloadImgGen).isEnabled());
        return row(a, at + 1);
    }

    static long dbCredits() {
        // A one-element array lets the anonymous listener write the result. Stored counts are
        // non-negative, so any value of 0 or more ends the wait.
        long[] v = {-1};
        FirebaseDatabase.getInstance().getReference("userData/" + uid + "/imageLimit").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { v[0] = (Long) s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        waitFor(() -> v[0] >= 0);
        return v[0];
    }

    @Test
    public void promptsTakeCreditsAndShowImages_tipsClearAndBackHome() {
        ImageGeneratorActivity a = open(null, 2);
        // Each prompt adds two rows, so the second prompt lands at index 2. Two prompts spend both
        // credits, in the label and in the database.
        generate(a, "a red fox", 0);
        generate(a, "a blue lake", 2);
        assertEquals("0", text(a, R.id.textViewImageCredits));
        assertEquals(0, dbCredits());

        View tips = a.findViewById(R.id.linearLayoutImageGenTips);
        a.findViewById(R.id.imageButtonImageGenTips).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        a.findViewById(R.id.imageButtonImageGenTips).performClick();
        assertEquals(View.GONE, tips.getVisibility());

        // Confirming the clear dialog empties the adapter and shows the intro text again.
        shadowOf(a).clickMenuItem(R.id.action_clear_chat);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerViewImgGen)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewImgGenIntro).getVisibility());

        // Back opens MainActivity and stores a dateEpoch greater than the seeded 5.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Cursor c = new ChatMainDatabase(a).getReadableDatabase().rawQuery("SELECT dateEpoch FROM chat_main WHERE uid=?", new String[]{chatId});
        assertTrue(c.moveToFirst() && c.getLong(0) > 5);
    }

    @Test
    public void failureGivesCreditBack_zeroCreditsOffersAd_noInternetScreen() {
        ImageGeneratorActivity a = open(null, 1);
        String url = Constants.imageGenerationUrl;
        // The extra path segment makes the request return HTTP 404. The failed row shows that
        // status, and the credit comes back to 1 both locally and in the database. The URL is
        // restored right away because the field is static and read by every later send.
        Constants.imageGenerationUrl = url + "/missing";
        send(a, "a cat");
        waitFor(() -> row(a, 1) != null && text(row(a, 1), R.id.textViewBotErr).startsWith("HTTP 404"));
        Constants.imageGenerationUrl = url;
        assertEquals("1", text(a, R.id.textViewImageCredits));
        assertEquals(1, dbCredits());

        // With zero credits, a send raises an AlertDialog. ProgressDialog extends AlertDialog, so
        // the wait excludes it. Accepting the dialog leads to the "Ad is not ready yet" toast, and
        // no prompt row is added, so the list keeps two items.
        FirebaseDatabase.getInstance().getReference("userData/" + uid + "/imageLimit").setValue(0);
        send(a, "a dog");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ad is not ready yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerViewImgGen)).getAdapter().getItemCount());

        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // Without a network the send shows the no-internet layout. The check button restores the
        // normal layout once the network is back.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(a, "a bird");
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraintLayoutNoInternetImgGen).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        a.findViewById(R.id.buttonCheckInternet).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraintLayoutNormalImgGen).getVisibility());
    }

    @Test
    public void downloadSavesThroughMediaStoreAndShareSendsJpegThroughProvider() throws Exception {
        ImageGeneratorActivity a = open(null, 1);
        View image = generate(a, "a tree", 0);
        image.findViewById(R.id.imageButtonDownloadImgGen).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is saved to content://media/"));

        // Share starts a chooser wrapping a send intent. Its stream URI uses the app's provider
        // authority and points at a cache file named by the last path segment. The file's first
        // two bytes, 0xFF and 0xD8, are the JPEG start-of-image marker.
        image.findViewById(R.id.imageButtonShareImgGen).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixnoro.chat_plus.provider", uri.getAuthority());
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(a.getCacheDir(), uri.getLastPathSegment()).toPath());
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));

        // a holder rebound to the prompt row while its image still loads keeps its buttons off
        RecyclerView rv = a.findViewById(R.id.recyclerViewImgGen);
        ImageGenAdapter adapter = (ImageGenAdapter) rv.getAdapter();
        // A third bot item reuses row 1's image URL. recycled is bound to it and then rebound to
        // the prompt at position 0 before the image loads. other is bound to the same item and
        // awaited so the load has finished. recycled's share button must still be disabled.
        a.imageGenModalArrayList.add(new ImageGenModal(a.imageGenModalArrayList.get(1).getUrl(), "", "u", "bot", 1, 256, 256));
        ImageGenAdapter.ViewHolder recycled = adapter.onCreateViewHolder(rv, 0), other = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(recycled, 2);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(other, 2);
        waitFor(() -> other.itemView.findViewById(R.id.imageButtonDownloadImgGen).isEnabled());
        assertFalse(recycled.itemView.findViewById(R.id.imageButtonShareImgGen).isEnabled());
    }
}
