/*
 * Shows the text from the launching intent's "error" extra on screen and in the error log, with
 * the done button wired to a DoneButtonClickListener built with this activity.
 */
package com.cytetec.application.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cytetec.application.R;

public class HardExceptionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hard_exception_activity);
        String error = getIntent().getStringExtra("error");
        TextView errorText = findViewById(R.id.errorText);
        ((TextView) findViewById(R.id.donebutton)).setOnClickListener(new DoneButtonClickListener(this));
        errorText.setText(error);
        Log.e("Error --> ", error);
    }
}
