/*
 * Storage-permission helper for Android 13 and newer, where reading images needs READ_MEDIA_IMAGES
 * in place of the external-storage permissions that Permission asks for. Register a listener with
 * onStoragePermissionSuccess before calling checkPermissionStorageForApi33, since the result is
 * passed to it without a null check.
 */
package com.ixnoro.chat_plus;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermissionApi33 {
    Context context;
    public PermissionApi33(Context context){
        this.context = context;
    }

    /**
     * With a single permission, areAllPermissionsGranted is true only when READ_MEDIA_IMAGES is
     * granted. Otherwise the listener gets onPermissionReject and a toast is shown.
     */
    public void checkPermissionStorageForApi33(){
        Dexter.withContext(context).withPermissions(
                Manifest.permission.READ_MEDIA_IMAGES).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                //check is permission granted or not
                if (multiplePermissionsReport.areAllPermissionsGranted()){
                    storageListener.onPermissionGranted();
                }else {
                    storageListener.onPermissionReject();
                    Toast.makeText(context, "Please access all permissions are needed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();//when denied given warning continue Request permission
            }
        }).check();

    }

    public void onStoragePermissionSuccess(onStoragePermissionListenerApi33 listener) {
        this.storageListener = listener;
    }

    onStoragePermissionListenerApi33 storageListener;

    public interface onStoragePermissionListenerApi33 {
        void onPermissionGranted();
        void onPermissionReject();
    }
}
