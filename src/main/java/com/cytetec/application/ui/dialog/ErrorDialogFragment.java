/*
 * Shows an error message in a frameless, dimmed dialog with an optional header and a support link.
 * onCreateView inflates the layout and keeps its three text views. onViewCreated then fills them,
 * starting from the default header and message resources and overriding them from the arguments.
 * When a playback error code is given, the header is built from that code, a fallback message is
 * used if none is passed, and the link opens the support URL. Without arguments the defaults are
 * shown and the link keeps its layout visibility.
 */
package com.cytetec.application.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cytetec.application.R;

/**
 * This class is responsible </br>
 * <ul>
 * <li>Display error message dialog.</li>
 * <li>Contact customer support.</li>
 * </ul>
 */
public class ErrorDialogFragment  extends BaseDialogFragment {

    public static final String TAG = ErrorDialogFragment.class.getName();
    public static final String MESSAGE_DIALOG_ID = "MESSAGE_DIALOG_ID";
    public static final String MESSAGE_DIALOG_MESSAGE = "MESSAGE_DIALOG_MESSAGE";
    public static final String MESSAGE_DIALOG_HEADER_VISIBILTY = "MESSAGE_DIALOG_HEADER_VISIBILTY";
    public static final String MESSAGE_DIALOG_HEADER_TEXT = "MESSAGE_DIALOG_HEADER_TEXT";
    public static final String MESSAGE_DIALOG_PLAYBACK_ERROR_CODE = "MESSAGE_DIALOG_PLAYBACK_ERROR_CODE";
    public static final String MESSAGE_DIALOG_PLAYBACK_CONTENT_TITLE = "MESSAGE_DIALOG_PLAYBACK_CONTENT_TITLE";

    private TextView contactSupportLink;
    private TextView errorMessage;
    private TextView errorHeader;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, so the inflated error_dialog layout
        // supplies the whole look under the given theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentNoTitlebarDialogWithDim);
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.error_dialog, container, false);
        this.errorMessage = contentView.findViewById(R.id.error_message);
        this.errorHeader = contentView.findViewById(R.id.errorHeader);
        this.contactSupportLink =  contentView.findViewById(R.id.contactSupportLink);
        return contentView;
    }


    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String message = getResources().getString(R.string.error_something_went_wrong);
        boolean headerVisible = true;
        String header = getResources().getString(R.string.error_title);
        Bundle args = getArguments();

        if(args  != null){
            // The link is hidden first so that only the playback-error branch below shows it.
            this.contactSupportLink.setVisibility(View.GONE);

            //Display Header
            if(args.containsKey(MESSAGE_DIALOG_HEADER_VISIBILTY)){
                headerVisible = args.getBoolean(MESSAGE_DIALOG_HEADER_VISIBILTY);
            }

            //Set custom header
            if(args.containsKey(MESSAGE_DIALOG_HEADER_TEXT)){
                header = args.getString(MESSAGE_DIALOG_HEADER_TEXT);
            }

            //Set playback error message.
            if(args.containsKey(MESSAGE_DIALOG_PLAYBACK_ERROR_CODE)){
                args.getString(MESSAGE_DIALOG_PLAYBACK_CONTENT_TITLE);
                header = "PlayBack Error" + " (" + args.getInt(MESSAGE_DIALOG_PLAYBACK_ERROR_CODE) + ")";
                message = args.getString(MESSAGE_DIALOG_MESSAGE);
                // A null or empty message falls back to the fixed retry text, which leads into the
                // support link shown next.
                if(message == null || message.isEmpty()) {
                    message = "Please try again. If the problem persists, please contact ExampleCo customer support by:";
                }
                this.contactSupportLink.setVisibility(View.VISIBLE);
                this.contactSupportLink.setOnClickListener(view1 -> {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    // The URL comes from the support_url string resource and opens with
                    // ACTION_VIEW in whatever app handles it.
                    intent.setData(Uri.parse(getResources().getString(R.string.support_url)));
                    startActivity(intent);
                });
            }else {
                String argMessage = args.getString(MESSAGE_DIALOG_MESSAGE);
                // A null or empty argument keeps the default something-went-wrong text.
                if (argMessage != null && !(argMessage.isEmpty())) {
                    message = argMessage;
                }
            }

        }

        //Set dialog message
        this.errorMessage.setText(message);

        // Only hiding happens here; when headerVisible is true the header keeps its layout
        // visibility.
        if(!headerVisible){
            this.errorHeader.setVisibility(View.GONE);
        }

        // A null or empty header, e.g. custom header text "", leaves the layout's own header text
        // in place.
        if((header != null && !(header.isEmpty()))){
            this.errorHeader.setText(header);
        }
    }

}
