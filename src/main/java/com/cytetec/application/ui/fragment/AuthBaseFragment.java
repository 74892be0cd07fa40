package com.cytetec.application.ui.fragment;

import androidx.fragment.app.Fragment;

import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;

/**
 * Helper methods for auth fragments.
 */

public abstract class AuthBaseFragment extends Fragment {

    /**
     * Clear auth fragments off the back stack responsively.
     */
    public final void clearToInterceptedFragment() {
        // If there was an auth intercept, go back to it.
        if (getArguments() != null) {
            CharSequence interceptFragment = getArguments() != null ? getArguments().getString("AUTH_INTERCEPT_FRAGMENT") : null;
            // A missing or empty intercept name falls through to clearing the back stack.
            if (interceptFragment != null && interceptFragment.length() != 0) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    // Reads the same key as above. A value stored as a String is returned by
                    // getSerializable and cast back.
                    mainActivity.reloadInterceptedFragment((String) (getArguments() != null ? getArguments().getSerializable("AUTH_INTERCEPT_FRAGMENT") : null));
                }
                // Returns even when there is no activity, so the back stack is not cleared in that
                // case.
                return;
            }
        }

        // Otherwise just start over at the main screen.
        Navigation.clearBackstack((MainActivity) getActivity());
    }
}
