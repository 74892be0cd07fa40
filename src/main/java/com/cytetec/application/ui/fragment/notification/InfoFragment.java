/*
 * Inflates one shared layout and fills its title, summary and message from the
 * MessageContentResponse parcelable in the arguments. The action, command, promo and rewards
 * fragments extend this class without overriding onCreateView, so they show notifications exactly
 * as this class does.
 */
package com.cytetec.application.ui.fragment.notification;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytetec.application.R;
import com.cytetec.mgodataaccess.model.notifications.MessageContentResponse;
import com.cytetec.mgodataaccess.model.notifications.NotificationContent;

/**
 * Shows a device notification (info/news template): its title, summary and message, from the
 * MessageContentResponse in the arguments. The other templates' fragments show theirs the same way.
 */
public class InfoFragment extends Fragment {

    /**
     * The arguments must hold a MessageContentResponse under its class's fully qualified name, the
     * key onCreateView reads.
     */
    public static InfoFragment newInstance(Bundle arguments) {
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_fragment, container, false);
        // The key is the class name string, so any code building the bundle must use that same
        // key.
        MessageContentResponse response = requireArguments().getParcelable(MessageContentResponse.class.getName());
        // The title prefers the content's own title and falls back to the response title when that
        // is null; the summary is always rendered as HTML.
        NotificationContent content = response.getContent();
        ((TextView) v.findViewById(R.id.dn_title)).setText(content.getTitle() != null ? content.getTitle() : response.getTitle());
        ((TextView) v.findViewById(R.id.dn_summary)).setText(Html.fromHtml(content.getSummary()));
        // Without a message the message view keeps whatever the layout gives it.
        if (content.getMessage() != null) {
            ((TextView) v.findViewById(R.id.dn_message)).setText(Html.fromHtml(content.getMessage()));
        }
        return v;
    }
}
