/*
 * Takes a SplashActivity through the fine-location permission. If the permission is already
 * granted it calls goToNextScreen; otherwise it shows the activity's explanation dialog or asks
 * the system directly. The activity must forward the system's answer to
 * onRequestPermissionsResult. The outcomes end in calls to goToNextScreen or to one of the
 * activity's three dialog methods.
 */
package com.example.testandroid.androidapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * The splash screen's location permission flow: granted goes on, a rationale asks through the
 * dialog, a denial and a denial for good each get their own dialog.
 */
final class SplashPermissionHelper {

    /**
     * Sent with every request; results carrying any other code are ignored.
     */
    private static final int REQUEST_LOCATION = 0;

    /**
     * Holds a single permission, so index 0 is used throughout and grantResults[0] holds its
     * answer.
     */
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private SplashPermissionHelper() {
    }

    static void checkLocationPermission(SplashActivity target) {
        // If the system asks for a rationale, the request is deferred: the dialog gets a
        // LocationPermissionRequest whose proceed asks the system and whose cancel shows the
        // denied dialog. Otherwise the system prompt is shown at once.
        if (granted(target)) {
            target.goToNextScreen();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION[0])) {
            target.showLocationPermissionDialog(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        // An empty grantResults counts as a refusal. After a refusal, showLocationRationaleDialog
        // runs when the system would no longer show a rationale, and showPermissionDeniedDialog
        // runs when it still would.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.goToNextScreen();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION[0])) {
            target.showLocationRationaleDialog();
        } else {
            target.showPermissionDeniedDialog();
        }
    }

    private static boolean granted(SplashActivity target) {
        return ContextCompat.checkSelfPermission(target, PERMISSION_LOCATION[0]) == PackageManager.PERMISSION_GRANTED;
    }

    private static final class LocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly, so a dialog that keeps this request does not keep the activity alive. Once
         * the activity is collected, proceed and cancel do nothing.
         */
        private final WeakReference<SplashActivity> weakTarget;

        LocationPermissionRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SplashActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
            }
        }

        @Override
        public void cancel() {
            SplashActivity target = weakTarget.get();
            if (target != null) {
                target.showPermissionDeniedDialog();
            }
        }
    }
}
