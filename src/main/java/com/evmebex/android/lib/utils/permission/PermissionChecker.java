package com.evmebex.android.lib.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. requestPermission asks for what is missing through a hidden fragment and
 * reports the outcome once; classes such as StartupHelper extend this to use the static methods
 * directly.
 */
public class PermissionChecker {

    private static final String FRAGMENT_TAG = "com.evmebex.android.lib.permission";
    private static final int REQUEST_CODE = 0x5E;

    public interface PermissionCallback {
        /**
         * @param permissions the permissions asked for
         * @param granted     whether all of them are granted
         */
        void onResult(String[] permissions, boolean granted);
    }

    /**
     * True when every permission is granted (always on Android before 6.0).
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls back at once when all permissions are granted; otherwise asks the user and calls back
     * with the answer. An activity that cannot host the request (not a FragmentActivity, or
     * finishing) gets the current state.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (activity == null || callback == null) {
            return;
        }
        if (hasPermission(activity, permissions)) {
            callback.onResult(permissions, true);
            return;
        }
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            callback.onResult(permissions, false);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions once it is attached, reports the answer and removes itself.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to do.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(permissions, granted);
            }
            remove();
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
