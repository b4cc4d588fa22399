/*
 * Groups runtime permission checks and requests into static methods that take a Context. Each
 * has-method calls ContextCompat.checkSelfPermission once per permission in its set and returns
 * true only when all of them are granted. The request methods act only on API 23 and up, and only
 * when Settings.System.canWrite reports false. They cast the context to an Activity and ask for
 * their set under request code 6. Because all of them share that code, the activity's
 * onRequestPermissionsResult cannot tell from the code alone which method made the request.
 * Callers can pair a has-method with the matching request-method and check again after the result
 * arrives.
 */
package com.velroto.partner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * The context must be an Activity because it is cast before the request; the answer arrives
     * later, asynchronously, in that activity's onRequestPermissionsResult with code 6.
     */
    public static void requestCameraPermission(Context context) {
        // Activity.requestPermissions exists only from API 23 (M); below that permissions are
        // granted at install time and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                String[] perm = {Manifest.permission.CAMERA};
                ((Activity) context).requestPermissions(perm, 6);
            }
        }
    }


    /**
     * Reports the current CAMERA grant only and never shows a prompt.
     */
    public static boolean hasCameraPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Both READ_CONTACTS and WRITE_CONTACTS must be granted; if only reading is allowed the result
     * is false.
     */
    public static boolean hasContactsPermission(Context context) {
        boolean canReadContact = false;
        boolean canWriteContact = false;
        int permissionCheckCanReadContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (permissionCheckCanReadContact == PackageManager.PERMISSION_GRANTED) {
            canReadContact = true;
        }

        int permissionCheckCanWriteContact = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if (permissionCheckCanWriteContact == PackageManager.PERMISSION_GRANTED) {
            canWriteContact = true;
        }

        if(canReadContact && canWriteContact){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Covers eight permissions: fine and coarse location, READ_SMS, RECEIVE_SMS, read and write
     * contacts, WRITE_EXTERNAL_STORAGE and CAMERA. One denial among them makes the result false.
     */
    public static boolean hasAllPermissions(Context context) {
        boolean canGetFineLocation = false, canGetCoarseLocation = false, canRecieveSMS = false, canReadSMS = false, canReadContact = false, canWriteContact = false, canstoragePermission = false, cameraPermission = false;

        int permissionCheckFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckFineLocation == PackageManager.PERMISSION_GRANTED) {
            canGetFineLocation = true;
        }

        int permissionCheckCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheckCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            canGetCoarseLocation = true;
        }
        int permissionCheckCanReadSMS = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
        if (permissionCheckCanReadSMS == PackageManager.PERMISSION_GRANTED) {
            canReadSMS = true;
        }
        int permissionCheckCanRecieveSMS = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS);
        if (permissionCheckCanRecieveSMS == PackageManager.PERMISSION_GRANTED) {
            canRecieveSMS = true;
        }
        int permissionCheckCanReadContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (permissionCheckCanReadContact == PackageManager.PERMISSION_GRANTED) {
            canReadContact = true;
        }
        int permissionCheckCanWriteContact = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if (permissionCheckCanWriteContact == PackageManager.PERMISSION_GRANTED) {
            canWriteContact = true;
        }
        int permissionCheckCanWriteStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckCanWriteStorage == PackageManager.PERMISSION_GRANTED) {
            canstoragePermission = true;
        }

        int permissionCheckCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            cameraPermission = true;
        }


        if (canGetFineLocation && canGetCoarseLocation && canReadSMS && canRecieveSMS && canReadContact && canstoragePermission && canWriteContact && cameraPermission) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * True only when read storage, write storage and CAMERA are all granted, the same three that
     * requestStoragePermissions asks for.
     */
    public static boolean hasStoragePermissions(Context context) {
        boolean canstoragePermission = false, cameraPermission = false, canReadStorage = false;
        int permissionCheckCanReadStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckCanReadStorage == PackageManager.PERMISSION_GRANTED) {
            canReadStorage = true;
        }

        int permissionCheckCanWriteStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckCanWriteStorage == PackageManager.PERMISSION_GRANTED) {
            canstoragePermission = true;
        }

        int permissionCheckCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            cameraPermission = true;
        }


        if (canReadStorage && canstoragePermission && cameraPermission) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Asks for nine permissions in one request; the user can grant some and deny others, so a
     * later hasAllPermissions call can still return false.
     */
    public static void requestAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA};
                ((Activity) context).requestPermissions(perm, 6);
            }
        }
    }

    /**
     * Uses the same request code 6 as every other request here.
     */
    public static void requestStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((Activity) context).requestPermissions(perm, 6);
            }
        }
    }

    /**
     * Asks for the same pair that hasContactsPermission checks.
     */
    public static void requestContactsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                String[] perm = {Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS};
                ((Activity) context).requestPermissions(perm, 6);
            }
        }
    }
}
