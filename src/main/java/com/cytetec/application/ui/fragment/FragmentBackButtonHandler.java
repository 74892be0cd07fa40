package com.cytetec.application.ui.fragment;

/**
 * A fragment that may consume the back button; returns true when it did.
 */
public interface FragmentBackButtonHandler {
    boolean onBackButtonPressed();
}
