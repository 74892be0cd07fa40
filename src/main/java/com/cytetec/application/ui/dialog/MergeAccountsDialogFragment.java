/*
 * Shows a confirmation dialog for merging accounts, with its body sized to 90% of the screen
 * width. The positive button asks the AccountService from AppComponent to generate a merge. The
 * result comes back through a ResultReceiver and rewrites the same views in place. On success the
 * positive button is hidden and the negative button becomes the acknowledgement. On failure the
 * positive button reads as a retry and calls tryMerge again, while the negative button dismisses
 * in every state.
 */
package com.cytetec.application.ui.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;

public class MergeAccountsDialogFragment extends DialogFragment {
    private AppCompatTextView subtitle;
    private View logo;
    private AppCompatTextView body;
    private Button positiveButton;
    private Button negativeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentNoTitlebarDialogWithDim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.merge_accounts_dialog, container, false);
        this.subtitle = v.findViewById(R.id.merge_accounts_subtitle);
        this.logo = v.findViewById(R.id.merge_accounts_logo);
        this.body = v.findViewById(R.id.merge_accounts_body);
        this.positiveButton = v.findViewById(R.id.merge_accounts_positive_button);
        this.negativeButton = v.findViewById(R.id.merge_accounts_negative_button);
        LinearLayout bodyLayout = v.findViewById(R.id.merge_accounts_layout_body);
        ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
        // The cast needs the body layout's parent in merge_accounts_dialog to be a FrameLayout, or
        // a ClassCastException is thrown.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
        // Resources.getSystem() gives the metrics of the whole display, not of the window. On a
        // 1080px-wide screen the body becomes (int)(1080 * 0.9) = 972px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int newWidth = (int) (metrics.widthPixels * 0.9);
        frameParams.width = newWidth;
        bodyLayout.setLayoutParams(frameParams);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The button fields are set in onCreateView, which always runs before this method.
        positiveButton.setOnClickListener(v -> tryMerge());
        negativeButton.setOnClickListener(v -> dismiss());
    }

    private void tryMerge() {
        // With a null Handler, onReceiveResult runs directly on whichever thread sends the result.
        AppComponent.Companion.getInstance().getAccountService().mergeAcccountsGenerate(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Results that arrive after the dialog is hidden or detached are dropped, so views
                // that are gone are never touched.
                if (isVisible()) {
                    logo.setVisibility(View.GONE);
                    // Any code other than REQUEST_SUCCESS takes the error path.
                    if (resultCode == AccountService.REQUEST_SUCCESS) {
                        subtitle.setText(R.string.merge_email_sent);
                        body.setText(R.string.merge_please_check_email_body);
                        positiveButton.setVisibility(View.GONE);
                        // The negative button still only dismisses; it is restyled as the main
                        // button once the positive one is hidden.
                        negativeButton.setBackgroundResource(R.drawable.blue_rounded_button);
                        negativeButton.setText(R.string.merge_got_it);
                    } else {
                        subtitle.setText(R.string.merge_error_subtitle);
                        body.setText(R.string.merge_try_again_body);
                        // The positive button's listener is unchanged, so a tap retries tryMerge;
                        // the logo stays hidden on later results.
                        positiveButton.setText(R.string.merge_try_again);
                    }
                }
            }
        });
    }
}
