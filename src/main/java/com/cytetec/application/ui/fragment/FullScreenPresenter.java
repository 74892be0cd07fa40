package com.cytetec.application.ui.fragment;

/**
 * A fragment that picks the activity orientation and may hide the bottom navigation.
 */
public interface FullScreenPresenter {
    int requestedOrientation();

    boolean shouldHideBottomNavigation();
}
