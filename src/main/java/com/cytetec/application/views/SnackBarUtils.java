package com.cytetec.application.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar helpers.
 */
public class SnackBarUtils {

    /**
     * On a tablet (smallest width 600dp or more) the snackbar takes half the screen width and is
     * centred at the bottom; on a phone it is left as it is.
     */
    public static void setSnackbarForTablet(Snackbar snackbar, Activity activity) {
        if (activity == null || activity.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            return;
        }
        View view = snackbar.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        view.setLayoutParams(params);
    }
}
