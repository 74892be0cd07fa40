/*
 * Counts, for each permission, how often a request was denied, and drives the write-storage
 * request flow. requestWriteStoragePermission shows a snackbar whose OK asks for write and read
 * storage under code 455, unless a denial was already counted and no rationale is due; then it
 * shows a dialog leading to the app's settings page. handlePermissionDenial is the denial path
 * that updates the count, and handleWriteReadAccepted is the grant path that resumes a download in
 * the current detail screen. Counts are read through the application context, so they need no
 * caller context.
 */
package com.cytetec.application.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.Logout;
import com.google.android.material.snackbar.Snackbar;
import com.cytetec.application.R;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;

/**
 * Tracks, per permission name, how often a request was denied. The permission string itself is the
 * preference key in "com.cytetec.application".
 */
public class ManifestPermissionUtils {
  private static final String TAG = ManifestPermissionUtils.class.getSimpleName();

  /**
   * Request code passed with the storage request, for matching the result in the permission
   * callback.
   */
  public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 455;

  public static int getPermissionRequestDeniedCount(String permission) {
    Context context = ContextUtil.getApplicationContext();
    final SharedPreferences prefs = context.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
    // A permission never recorded counts as 0 denials.
    return prefs.getInt(permission, 0);
  }

  public static void handlePermissionDenial(Activity activity, String permission) {
    // Count 0 with no rationale due bumps the count to 1; a later denial with no rationale then
    // takes the first branch. A denial while a rationale is due is never counted.
    if (getPermissionRequestDeniedCount(permission) > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
      Logout.d(TAG, permission + " has NOT been granted");
      // Only the write-storage permission gets the settings dialog; other permissions are just
      // logged.
      if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionDeniedMessage(activity);
      }
    } else {
      Logout.d(TAG, permission + " has NOT been granted for first time");
      if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        increasePermissionDeniedCount(permission);
      }
    }
  }

  public static void handleWriteReadAccepted(FragmentManager fm) {
    // Only the fragment in fragment_container is checked; any type other than the two detail
    // screens is ignored, so no download starts.
    Fragment fragment = fm.findFragmentById(R.id.fragment_container);

    if (fragment instanceof MovieDetailsFragment) {
      ((MovieDetailsFragment) fragment).downloadMovie();
    } else if (fragment instanceof TVDetailsFragment) {
      ((TVDetailsFragment) fragment).downloadTvShow();
    }
  }

  public static boolean hasDiskStoragePermission(Context context) {
    // A null context counts as no permission.
    return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }

  public static void increasePermissionDeniedCount(String permission) {
    int count = getPermissionRequestDeniedCount(permission);
    Context context = ContextUtil.getApplicationContext();
    final SharedPreferences prefs = context.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
    // Read-modify-write through apply(), so the new count is written to disk asynchronously after
    // this returns.
    prefs.edit().putInt(permission, ++count).apply();
  }

  public static void launchAppDetailsScreen(Context context) {
    if (context != null) {
      final Intent appDetailIntent = new Intent();
      appDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
              .setData(Uri.fromParts("package", context.getPackageName(), null))
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(appDetailIntent);
    } else {
      Logout.d(TAG, "context was null");
    }
  }

  public static void requestWriteStoragePermission(final Activity activity) {
    // A finishing or destroyed activity gets neither the snackbar nor the dialog, since both need
    // a live window.
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
      Logout.d(TAG, "Displaying android.permission.WRITE_EXTERNAL_STORAGE permission rationale to provide additional context.");
      if (getPermissionRequestDeniedCount(Manifest.permission.WRITE_EXTERNAL_STORAGE) > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        Logout.d(TAG, Manifest.permission.WRITE_EXTERNAL_STORAGE + "has NOT been granted");
        showPermissionDeniedMessage(activity);
      } else {
        // The indefinite snackbar stays until the user acts, and only its OK action fires the
        // request for both storage permissions.
        Snackbar.make(activity.findViewById(android.R.id.content),
                R.string.permission_write_external_storage,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, view -> ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE))
                .show();
      }
    } else {
      Logout.d(TAG,"activity is not valid");
    }
  }
  public static void showPermissionDeniedMessage(final Activity activity) {
    // Yes opens the app settings page; Cancel only shows a short toast, and dismissing the dialog
    // does nothing.
    new AlertDialog.Builder(activity)
            .setCancelable(true)
            .setMessage(R.string.permission_trying_to_use_denied_permission)
            .setPositiveButton(R.string.download_yes, (dialogInterface, i) -> launchAppDetailsScreen(activity))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> Toast.makeText(activity, R.string.permission_allow_permission_later, Toast.LENGTH_SHORT).show())
            .show();
  }

}
