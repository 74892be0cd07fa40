package com.cytetec.application.ui.fragment.notification;

import android.os.Bundle;

/** Shows a device notification of the command ("cmd") template. */
public class CommandFragment extends InfoFragment {

    public static CommandFragment newInstance(Bundle arguments) {
        CommandFragment fragment = new CommandFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
