/*
 * Presents a frameless, dimmed dialog with a message and up to two buttons, and reports which
 * button was tapped. newInstance stores the message and button labels in the fragment arguments,
 * and onCreateView inflates the layout and keeps its views. onViewCreated then reads the arguments
 * back, shows and wires each button whose label is not null, and sets the message. A tap first
 * notifies the optional listener with LEFT or RIGHT, then dismisses the dialog.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cytetec.application.R;

public class AlertFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onViewCreated; both write and read the bundle
     * through these fields.
     */
    public static String MESSAGE = "MESSAGE";
    public static String LEFT_BUTTON_TEXT = "LEFT_BUTTON_TEXT";
    public static String RIGHT_BUTTON_TEXT = "RIGHT_BUTTON_TEXT";

    public enum Choice {
        LEFT,
        RIGHT
    }

    /**
     * Receives the choice just before the dialog dismisses itself.
     */
    public static interface IAlertDialogResponseListener {
        void onChoice(Choice choice);
    }

    private View leftButton;
    private View rightButton;

    private TextView leftButtonText;
    private TextView rightButtonText;

    private TextView messageText;

    /**
     * Optional; when it is null, a tap only dismisses the dialog.
     */
    private IAlertDialogResponseListener alertDialogResponseListener = null;

    public AlertFragment() {
        // Required empty public constructor
    }

    /**
     * Pass null for a button label to leave that button without a listener and not made visible by
     * this class; a null message clears the message text.
     */
    public static AlertFragment newInstance(String message, String leftText, String rightText) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(LEFT_BUTTON_TEXT, leftText);
        args.putString(RIGHT_BUTTON_TEXT, rightText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TransparentNoTitlebarDialogWithDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog, container, false);
        this.leftButton = view.findViewById(R.id.left_button);
        this.rightButton = view.findViewById(R.id.right_button);
        this.leftButtonText = view.findViewById(R.id.left_button_text);
        this.rightButtonText = view.findViewById(R.id.right_button_text);
        this.messageText = view.findViewById(R.id.message);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a non-null label makes the button visible and clickable; an empty string still
        // counts and shows an empty button.
        String leftButtonText = getArguments().getString(LEFT_BUTTON_TEXT);
        if (leftButtonText != null) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButtonText.setText(leftButtonText);
            this.leftButton.setOnClickListener((v) -> {
                // On each tap of this button the listener is notified first, and the dialog is
                // dismissed afterwards.
                if (alertDialogResponseListener != null) {
                    alertDialogResponseListener.onChoice(Choice.LEFT);
                }
                dismiss();
            });
        }

        String rightButtonText = getArguments().getString(RIGHT_BUTTON_TEXT);
        if (rightButtonText != null) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButtonText.setText(rightButtonText);
            this.rightButton.setOnClickListener((v) -> {
                if (alertDialogResponseListener != null) {
                    alertDialogResponseListener.onChoice(Choice.RIGHT);
                }
                dismiss();
            });
        }

        String message = getArguments().getString(MESSAGE);
        this.messageText.setText(message);
    }

    /**
     * Can be called at any time before a tap, because the click handlers read this field when a
     * tap happens, not when they are wired.
     */
    public void setAlertDialogResponseListener(IAlertDialogResponseListener alertDialogResponseListener) {
        this.alertDialogResponseListener = alertDialogResponseListener;
    }
}
