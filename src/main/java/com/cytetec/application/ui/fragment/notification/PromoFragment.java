package com.cytetec.application.ui.fragment.notification;

import android.os.Bundle;

/** Shows a device notification of the promo template. */
public class PromoFragment extends InfoFragment {

    public static PromoFragment newInstance(Bundle arguments) {
        PromoFragment fragment = new PromoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
