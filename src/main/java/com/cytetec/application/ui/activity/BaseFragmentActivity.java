/*
 * Inflates the activity_base_fragment layout as the content view when created, as a shared base
 * for screens that host fragments.
 */
package com.cytetec.application.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.cytetec.application.R;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
    }
}
