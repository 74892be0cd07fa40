package com.cytetec.application.ui.fragment.notification;

/** Implemented by the activity that hosts ActionFragment. */
public interface ActionFragmentListener {
}
