/*
 * Drives MainActivity's bottom navigation under Robolectric and checks which fragment fills the
 * navigation frame after tab clicks, after a back press, and after launching with a BOTTOM_NAV_ID
 * extra. No dialog may appear at any point.
 */
package com.ixnoro.chat_plus;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnoro.chat_plus.bottomnav.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fragment transactions can be committed later, so the main looper is pumped until the frame
     * holds a fragment before its class is read; TestUtil fails the wait after ten seconds.
     */
    static Class<?> tab(MainActivity a) {
        TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.frameLayoutNavigation) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frameLayoutNavigation);
        return f.getClass();
    }

    @Test
    public void tabsSwitchExtraOpensTabBackOnNotificationGoesHomeNoUpdateDialog() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, tab(a));
        assertNull(ShadowDialog.getLatestDialog());
        BottomNavigationView nav = a.findViewById(R.id.bottomNavigation);
        // ids and tabs are parallel arrays, where clicking ids[i] must show tabs[i]. The loop ends
        // on Notification so the back press below starts from a tab other than Home.
        int[] ids = {R.id.store_bottom_menu, R.id.settings_bottom_menu, R.id.home_bottom_menu, R.id.notification_bottom_menu};
        Class<?>[] tabs = {StoreFragment.class, SettingsFragment.class, HomeFragment.class, NotificationFragment.class};
        for (int i = 0; i < 4; i++) {
            nav.findViewById(ids[i]).performClick();
            assertEquals(tabs[i], tab(a));
        }
        // Back from a tab other than Home returns to Home and reselects its menu item rather than
        // finishing the activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(HomeFragment.class, tab(a));
        assertEquals(R.id.home_bottom_menu, nav.getSelectedItemId());
        assertFalse(a.isFinishing());

        // Maps the extra's index to a tab: 0 Home, 1 Notification, 2 Store, 3 Settings; each index
        // gets a freshly built activity.
        Class<?>[] byIndex = {HomeFragment.class, NotificationFragment.class, StoreFragment.class, SettingsFragment.class};
        for (int i = 0; i < 4; i++) {
            Intent in = new Intent(a, MainActivity.class).putExtra(Constants.BOTTOM_NAV_ID, i);
            assertEquals(byIndex[i], tab(Robolectric.buildActivity(MainActivity.class, in).setup().get()));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
