package com.cytetec.application.adapters;

/**
 * showScreen adds sections only for the movies and TV screens. Other states show top-level rows
 * only.
 */
public enum NavigationDrawerAdapter$NavigationDrawerState {
    MY_REWARDS_SCREEN,
    MOVIES_SCREEN,
    TV_SCREEN,
    LIBRARY_SCREEN
}
