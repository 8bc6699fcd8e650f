/*
 * Wraps Dexter runtime-permission requests for storage and audio and reports each outcome to a
 * callback the caller registers. Register with onStoragePermissionSuccess before
 * checkPermissionStorage, and with onPermissionSuccess before checkPermissionAudio. Each check
 * calls its listener without a null check, so an unset listener throws when the result arrives.
 */
package com.ixnoro.chat_plus;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

public class Permission {
    Context context;
    public Permission(Context context){
       this.context = context;
    }

    /**
     * Asks for write and read external storage together. onPermissionGranted runs only when both
     * are granted; any denial gives onPermissionReject plus a toast.
     */
    public void checkPermissionStorage(){
        Dexter.withContext(context).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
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

    /**
     * Only one storage listener is kept; a second call replaces the first.
     */
    public void onStoragePermissionSuccess(onStoragePermissionListener listener) {
        this.storageListener = listener;
    }

    onStoragePermissionListener storageListener;

    public interface onStoragePermissionListener {
        void onPermissionGranted();
        void onPermissionReject();
    }

    public void onPermissionSuccess(onPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Listener for the audio check, kept separate from storageListener so the two requests can
     * report to different callers.
     */
    onPermissionListener listener;

    public interface onPermissionListener {
        void onPermissionGranted();
        void onPermissionReject();
    }

    //get audio permission
    public void checkPermissionAudio(){
        // A single RECORD_AUDIO request. A grant goes to onPermissionGranted; a denial goes to
        // onPermissionReject and shows a toast.
        Dexter.withContext(context).withPermission(Manifest.permission.RECORD_AUDIO).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                listener.onPermissionReject();
                Toast.makeText(context, "Please allow the permission to access this feature", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();//when denied given warning continue Request permission
            }
        }).check();
    }
}
