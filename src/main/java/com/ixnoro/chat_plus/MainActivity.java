/*
 * Hosts the app's four bottom-navigation screens in one frame and checks for a store update. Every
 * tab change goes through onNavigationItemSelected, which builds fresh fragment instances and
 * swaps them in. changeBottomNav turns the int BOTTOM_NAV_ID extra into a tab selection, and saved
 * state restores the last selected tab. On Android 13 and newer the activity also asks for
 * permission to post notifications, and checkUpdate shows a dialog leading to the store page when
 * a newer build exists.
 */
package com.ixnoro.chat_plus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnoro.chat_plus.bottomnav.HomeFragment;
import com.ixnoro.chat_plus.bottomnav.NotificationFragment;
import com.ixnoro.chat_plus.bottomnav.SettingsFragment;
import com.ixnoro.chat_plus.bottomnav.StoreFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {
    private static final int REQUEST_APP_UPDATE = 100;
    BottomNavigationView bottomNavigationView;
    HomeFragment homeFragment;
    NotificationFragment notificationFragment;
    StoreFragment storeFragment;
    SettingsFragment settingsFragment;

    private AppUpdateManager appUpdateManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // The listener must be set before the selection below, so that selecting home already
        // loads HomeFragment.
        bottomNavigationView.setOnItemSelectedListener(this);
        bottomNavigationView.setSelectedItemId(R.id.home_bottom_menu);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the key is missing, so a bundle without it stays on home.
            // Values outside 0 to 3 leave the selection unchanged.
            int selected = bundle.getInt(Constants.BOTTOM_NAV_ID);
            changeBottomNav(selected);
        }

        // request permission for notification api 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the system request is made; all three callbacks are empty, so the answer
            // doesn't change what this screen does.
            Dexter.withContext(this).withPermission(Manifest.permission.POST_NOTIFICATIONS).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {

                }
            }).check();
        }

        //to check for update
        checkUpdate();

    }


    /**
     * Asks Play's update service for update info asynchronously. Only UPDATE_AVAILABLE shows the
     * dialog, and with no failure listener a failed check shows nothing.
     */
    private void checkUpdate() {
        //initialize
        appUpdateManager = AppUpdateManagerFactory.create(this);

        //return instance of appUpdate info
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();

        //when success
        task.addOnSuccessListener(result -> {
            // check for the type of update
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ){
                showUpdateDialog();
            }
        });
    }

    /**
     * Cancellable dialog whose button opens the app's store page with ACTION_VIEW. If that fails,
     * the exception is swallowed and nothing happens.
     */
    void showUpdateDialog(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.update_dialog_layout);

        Button button = dialog.findViewById(R.id.buttonUpdateApp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ixnoro.chat_plus");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }catch (Exception ignored){

                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each selection creates new instances, so a tab's fragment starts fresh each time it is
        // picked, including when changeBottomNav or a restore selects it.
        homeFragment = new HomeFragment();
        notificationFragment = new NotificationFragment();
        storeFragment = new StoreFragment();
        settingsFragment = new SettingsFragment();

        switch (item.getItemId()){
            case R.id.home_bottom_menu:
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutNavigation,homeFragment).commit();
                return true;

            case R.id.notification_bottom_menu:
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutNavigation,notificationFragment).commit();
                return true;

            case R.id.settings_bottom_menu:
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutNavigation,settingsFragment).commit();
                return true;

            case R.id.store_bottom_menu:
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutNavigation,storeFragment).commit();
                return true;
        }

        // Returning false for an unknown item tells the navigation view not to mark it as
        // selected.
        return false;
    }

    /**
     * Maps the 0 to 3 index to a menu id. Setting that id fires onNavigationItemSelected, which
     * does the fragment swap.
     */
    public void changeBottomNav(int id){
        switch (id){
            case 0:
                bottomNavigationView.setSelectedItemId(R.id.home_bottom_menu);
                break;
            case 1:
                bottomNavigationView.setSelectedItemId(R.id.notification_bottom_menu);
                break;
            case 2:
                bottomNavigationView.setSelectedItemId(R.id.store_bottom_menu);
                break;
            case 3:
                bottomNavigationView.setSelectedItemId(R.id.settings_bottom_menu);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);
        // Saved so onRestoreInstanceState can reselect the same tab; setSelectedItemId there
        // triggers onNavigationItemSelected and reloads that fragment.
        state.putInt("SelectedItemId", bottomNavigationView.getSelectedItemId());
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int selectedItemId = savedInstanceState.getInt("SelectedItemId");
        bottomNavigationView.setSelectedItemId(selectedItemId);
    }
}
