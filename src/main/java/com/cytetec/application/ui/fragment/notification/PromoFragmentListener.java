package com.cytetec.application.ui.fragment.notification;

/** Implemented by the activity that hosts PromoFragment. */
public interface PromoFragmentListener {
}
