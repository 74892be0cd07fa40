package com.cytetec.application.ui.fragment.notification;

import android.os.Bundle;

/** Shows a device notification of the rewards template. */
public class RewardsFragment extends InfoFragment {

    public static RewardsFragment newInstance(Bundle arguments) {
        RewardsFragment fragment = new RewardsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
