package com.cytetec.application.ui.fragment.notification;

import android.os.Bundle;

/** Shows a device notification of the action template. */
public class ActionFragment extends InfoFragment {

    public static ActionFragment newInstance(Bundle arguments) {
        ActionFragment fragment = new ActionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
