package com.cytetec.application.ui.fragment;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: a Fragment that holds the toolbar its layout provides.
 */
public class BaseFragment extends Fragment {
    protected Toolbar toolbar;
}
