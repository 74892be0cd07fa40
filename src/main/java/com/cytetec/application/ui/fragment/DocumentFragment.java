/*
 * Builds a full-screen, frameless dialog whose close button dismisses it. It then asks
 * DocumentService for the document named by the "TYPE" argument. The answer comes back through a
 * ResultReceiver on the main thread and fills the single text view. The request is made from
 * onCreateView, so each new view fetches the document again.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brabelio.fandangonow.android.data.network.service.DocumentService;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;

/**
 * Full-screen dialog that loads one legal/help document (argument "TYPE") and shows its text.
 */
public class DocumentFragment extends DialogFragment {

    /**
     * Each constant maps to exactly one DocumentService call in onCreateView's switch.
     */
    public enum Type { FAQ, PRIVACY, TOS, USAGE, PREORDER }

    /**
     * Set in onCreateView; the receiver checks it for null before writing the text.
     */
    private TextView mDocumentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style combined with the full-screen theme makes the dialog cover the whole
        // screen without a title bar.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment, container, false);
        mDocumentText = view.findViewById(R.id.document_text);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        // Posting results to the main looper lets onReceiveResult call setText directly.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // An error leaves the text empty.
                if (resultCode == DocumentService.REQUEST_SUCCESS && mDocumentText != null) {
                    mDocumentText.setText(resultData.getString(DocumentService.RESPONSE));
                }
            }
        };
        DocumentService service = AppComponent.Companion.getInstance().getDocumentService();
        // requireArguments throws if the fragment was created without arguments, so callers must
        // always put a Type under "TYPE".
        switch ((Type) requireArguments().getSerializable("TYPE")) {
            case FAQ:
                service.getFaq(receiver);
                break;
            case PRIVACY:
                service.getPrivacyPolicy(receiver);
                break;
            case TOS:
                service.getTerms(receiver);
                break;
            case USAGE:
                service.getUsageRights(receiver);
                break;
            case PREORDER:
                service.getPreOrderTerms(receiver);
                break;
        }
        return view;
    }
}
