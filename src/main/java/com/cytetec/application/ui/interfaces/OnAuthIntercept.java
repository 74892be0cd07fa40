package com.cytetec.application.ui.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Host that sends a signed-out user to sign in before a fragment, and reloads it afterwards.
 */
public interface OnAuthIntercept {
    void redirectIfNotAuthenticated(Fragment fragment);

    void reloadInterceptedFragment(String interceptedFragmentTag);
}
