/*
 * Opens MainActivity on the Notification tab (index 1) and checks that its list mirrors the
 * notification node of the Firebase Realtime Database. Existing children appear in key order, a
 * child added later appears without reopening, and after switching tabs a further write posts no
 * work. A second test denies reads of that node and expects the error toast.
 */
package com.ixnoro.chat_plus.bottomnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.MainActivity;
import com.ixnoro.chat_plus.R;
import com.ixnoro.chat_plus.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private MainActivity openTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.BOTTOM_NAV_ID, 1);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * Joins each attached row's title and message as title/message followed by a semicolon; two
     * rows give, for example, T1/M1;T2/M2;. Only rows currently laid out are seen.
     */
    private static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.textViewNotificationTitle)).getText()).append('/')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.textViewNotificationMessage)).getText()).append(';');
        return b.toString();
    }

    @Test
    public void listsNotificationsAndFollowsChanges() {
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("notification");
        // Clears the node first, so children written by another test add no rows.
        node.setValue(null);
        node.child("1").setValue(Map.of("title", "T1", "message", "M1"));
        node.child("2").setValue(Map.of("title", "T2", "message", "M2"));
        MainActivity main = openTab();
        RecyclerView list = main.findViewById(R.id.recyclerViewNotification);
        TestUtil.waitFor(() -> rows(list).equals("T1/M1;T2/M2;"));
        node.child("3").setValue(Map.of("title", "T3", "message", "M3"));
        TestUtil.waitFor(() -> rows(list).equals("T1/M1;T2/M2;T3/M3;"));

        // once the tab is left, a change reaches no listener of its old view
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.home_bottom_menu);
        shadowOf(Looper.getMainLooper()).idle();
        node.child("4").setValue(Map.of("title", "T4", "message", "M4"));
        // An idle main looper after the write means no listener posted work, so the old list was
        // not touched.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void failedReadShowsToast() {
        // Denying reads makes the fragment's read fail, which must surface as the generic error
        // toast.
        FirebaseDatabase.setReadsDenied("notification", true);
        openTab();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some error occurred please try again later...", ShadowToast.getTextOfLatestToast());
        FirebaseDatabase.setReadsDenied("notification", false);
    }
}
