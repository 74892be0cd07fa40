/*
 * Static helpers that build the app's fragments and dialogs and put them on screen through the
 * activity's support fragment manager. The factory methods fill an argument Bundle and return a
 * fragment that is not yet attached. The show methods then either replace the content of
 * R.id.fragment_container or show a dialog, and the clear methods pop the back stack. Each method
 * that touches the fragment manager first checks that the activity is not finishing or destroyed
 * and still has a window, and does nothing otherwise. Fragments and back stack entries are mostly
 * tagged with the fragment's class name, which is how earlier entries are found again.
 */
package com.cytetec.application.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.dialog.ErrorDialogFragment;
import com.cytetec.application.ui.fragment.AllSeasonsDialogFragment;
import com.cytetec.application.ui.fragment.DocumentFragment;
import com.cytetec.application.ui.fragment.FullScreenPresenter;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;
import com.cytetec.application.ui.interfaces.IDismissListener;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Navigation {
    // Bundle key for the boolean that tells a details fragment it was opened from the library;
    // createMediaDetailsFragment writes it.
    public static final String FROM_LIBRARY = "FROM_LIBRARY";

    public static final String ERROR_DIALOG_FRAGMENT_TAG = "ERROR_DIALOG_FRAGMENT_TAG";

    // Pops every back stack entry at once: a null name with POP_BACK_STACK_INCLUSIVE removes the
    // whole stack, and the immediate variant finishes before returning. A null activity is
    // accepted and ignored.
    public static void clearBackstack(AppCompatActivity activity) {
        if (null != activity && !activity.isFinishing()
                && !activity.isDestroyed() && null != activity.getWindow()) {
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void clearBackstackTo(@NonNull AppCompatActivity activity, @Nullable String tag) {
        if (!activity.isFinishing() && !activity.isDestroyed() && null != activity.getWindow()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Walks from the top entry down to index 1, popping each entry until one named tag is
            // reached; index 0 is never inspected or popped. For entries [A, B, C] and tag B, C is
            // popped, then B matches and the method returns. A null tag matches no entry, so every
            // entry above the bottom one is popped.
            for (int i = fragmentManager.getBackStackEntryCount()-1; i > 0; i--) {
                if(fragmentManager.getBackStackEntryAt(i).getName() != null && fragmentManager.getBackStackEntryAt(i).getName().equals(tag)) {
                    return;
                }
                fragmentManager.popBackStack();
            }
        }
    }

    public static AllSeasonsDialogFragment createAllSeasonsDialogFragment(String seriesId, String seriesName, int selectedSeasonId, ArrayList<SeriesDetailResponse.SeasonNumber> seasonNumbers, boolean isLibrary) {
        return AllSeasonsDialogFragment.newInstance(seriesId, seriesName, selectedSeasonId, seasonNumbers, isLibrary);
    }
    // Builds an ErrorDialogFragment whose message, header text and header visibility go into the
    // argument Bundle, while the dismiss listener is set directly on the instance rather than
    // stored in the arguments.
    public static DialogFragment createErrorDialogFragment(@Nullable String message,
                                                           boolean showHeader,
                                                           @Nullable String headerMessage,
                                                           @Nullable IDismissListener dismissListener) {
        DialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("MESSAGE_DIALOG_HEADER_VISIBILTY", showHeader);
        args.putString("MESSAGE_DIALOG_MESSAGE", message);
        args.putString("MESSAGE_DIALOG_HEADER_TEXT", headerMessage);
        ((ErrorDialogFragment) fragment).setDismissListener(dismissListener);
        fragment.setArguments(args);
        return fragment;
    }

    // Each of the four document factories returns a DocumentFragment that differs only in the Type
    // value stored under TYPE: FAQ here, then PRIVACY, TOS and USAGE.
    public static DocumentFragment createFaqFragment() {
        DocumentFragment tvDetailsFragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("TYPE", DocumentFragment.Type.FAQ);
        tvDetailsFragment.setArguments(args);
        return tvDetailsFragment;
    }

    // Returns null when contentId or contentType is null, when contentType is not exactly the name
    // of a ContentType constant, or when the matched constant has no case in the switch below.
    @Nullable
    public static Fragment createMediaDetailsFragment(String contentId, String contentType, boolean fromLibrary) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        if (null != contentId && null != contentType) {
            args.putString("CONTENT_ID", contentId);
            args.putString("CONTENT_TYPE", contentType);
            args.putBoolean(Navigation.FROM_LIBRARY, fromLibrary);
            ContentType type = null;
            // valueOf is case-sensitive and throws for unknown names; the exception is reported to
            // Crashlytics rather than rethrown, so "MOVIE" yields a MovieDetailsFragment while
            // "movie" yields null.
            try {
                type = ContentType.valueOf(contentType);
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
            }
            if (null != type) {
                switch (type) {
                    case MOVIE:
                    case BUNDLE:
                        fragment = new MovieDetailsFragment();
                        break;
                    case SERIES:
                    case SEASON:
                    case EPISODE:
                        fragment = new TVDetailsFragment();
                        break;
                }
            }
            // Arguments are attached only once a fragment exists; otherwise the filled Bundle is
            // discarded.
            if (null != fragment) {
                fragment.setArguments(args);
            }
        }
        return fragment;
    }

    public static DocumentFragment createPrivacyFragment() {
        DocumentFragment tvDetailsFragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("TYPE", DocumentFragment.Type.PRIVACY);
        tvDetailsFragment.setArguments(args);
        return tvDetailsFragment;
    }

    public static DocumentFragment createTosFragment() {
        DocumentFragment tvDetailsFragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("TYPE", DocumentFragment.Type.TOS);
        tvDetailsFragment.setArguments(args);
        return tvDetailsFragment;
    }

    public static DocumentFragment createUsageRightsFragment() {
        DocumentFragment tvDetailsFragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("TYPE", DocumentFragment.Type.USAGE);
        tvDetailsFragment.setArguments(args);
        return tvDetailsFragment;
    }

    // Shows the dialog tagged and back-stacked under its class name, so a dialog of the same class
    // is looked up by that name. An existing one with the tag is removed first, and
    // executePendingTransactions forces that removal to complete before the replacement is added.
    public static void showDialogFragment(AppCompatActivity activity,
                                          final DialogFragment fragment) {
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()
                && null != activity.getWindow() && null != fragment) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment previousDialog = activity.getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
            if (previousDialog != null) {
                fragmentTransaction.remove(previousDialog);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // A fresh transaction is needed because the earlier one may already have been
            // committed; show() commits this one.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragment.show(fragmentTransaction, fragment.getClass().getName());
        }
    }
    /**
     * Use for dialog fragments that use a base tag to ensure only one dialog is open at any time i.e error dialogs
     **/
    public static void showDialogFragmentAndDismissPrevious(AppCompatActivity activity,
                                          final DialogFragment fragment, String previousDialogTag) {

        // Unlike showDialogFragment, the lookup and the new dialog both use the caller's tag, so
        // dialogs of different classes that share one tag replace each other.
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()
                && null != activity.getWindow()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The lookup uses the caller's tag, and the new dialog is registered under the same
            // tag.
            Fragment previousDialog = activity.getSupportFragmentManager().findFragmentByTag(previousDialogTag);
            if (previousDialog != null) {
                fragmentTransaction.remove(previousDialog);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            fragmentTransaction = fragmentManager.beginTransaction();
            // isAddToBackStackAllowed is false after disallowAddToBackStack, and in that case the
            // dialog is not shown at all. Otherwise the back stack entry is unnamed, so
            // clearBackstackTo never stops at it.
            if (fragmentTransaction.isAddToBackStackAllowed()) {
                fragmentTransaction.addToBackStack(null);
                fragment.show(fragmentTransaction, previousDialogTag);
            }

        }
    }
    // Replaces the content without animation.
    public static void showFragment(AppCompatActivity activity, final Fragment fragment, boolean addToBackstack) {
        showFragment(activity, fragment, addToBackstack, false);
    }
    // Forward navigation slides right to left; popping the entry plays the reverse slides.
    public static void showFragmentSlideRightSlideLeft(AppCompatActivity activity,
                                                       final Fragment fragment,
                                                       boolean addToBackstack) {
        showFragment(activity, fragment, addToBackstack, true, R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left, R.anim.slide_out_left_to_right, R.anim.slide_in_left_to_right);
    }
    // Slides the new fragment up while the old one fades out; popping the entry uses the platform
    // fades.
    public static void showFragmentSlideUpSlideDown(AppCompatActivity activity,
                                                       final Fragment fragment,
                                                       boolean addToBackstack) {
        showFragment(activity, fragment, addToBackstack, true, R.anim.slide_up, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void showFragment(AppCompatActivity activity, final Fragment fragment, boolean addToBackstack, boolean animate) {
        // The -1 resource ids fail the positive check in the full overload, so animate set to true
        // here falls back to the platform fade animations.
        showFragment(activity, fragment, addToBackstack, animate, -1, -1, -1, -1);
    }
    public static void showFragment(AppCompatActivity activity,
                                    final Fragment fragment,
                                    boolean addToBackstack,
                                    boolean animate,
                                    int enter,
                                    int exit,
                                    int popEnter,
                                    int popExit) {
        if (null != activity && !activity.isFinishing()
                && !activity.isDestroyed() && null != activity.getWindow()
                && null != fragment) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                // All four ids must be positive to be used; if any one is zero or negative, the
                // whole set switches to fades.
                if (enter > 0 && exit > 0 && popEnter > 0 && popExit > 0) {
                    fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
                } else {
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                            android.R.animator.fade_out,
                            android.R.animator.fade_in,
                            android.R.animator.fade_out);
                }
            }
            // replace removes whatever fragments sit in fragment_container, and tagging by class
            // name lets findFragmentByTag locate the current screen of a given class.
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
            if (addToBackstack) {
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
            // commitAllowingStateLoss lets this run even after the activity state is saved, at the
            // cost of losing the change if that state is restored. executePendingTransactions
            // applies it before the orientation request below.
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            // A FullScreenPresenter chooses its own orientation; other screens lock phones to
            // portrait and leave a tablet's orientation as it was.
            if (fragment instanceof FullScreenPresenter) {
                activity.setRequestedOrientation(((FullScreenPresenter) fragment).requestedOrientation());
            } else if (!DeviceUtils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
