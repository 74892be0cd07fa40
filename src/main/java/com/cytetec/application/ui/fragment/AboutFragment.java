/*
 * Shows a frameless, dimmed dialog with app and device details: the version name and code, the
 * device id, the logged-in user's email, the space used by the app's external files folder, the
 * free space, and a clickable website link. onCreateView inflates the layout and keeps each text
 * view in a field. onViewCreated, which runs after it, collects the values from the utility
 * classes and writes each one as HTML with a bold label. The email row is hidden when no user is
 * logged in.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.ExternalStorage;
import com.brabelio.fandangonow.android.utils.MemoryUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.dialog.BaseDialogFragment;

import java.util.Locale;

public class AboutFragment extends BaseDialogFragment {

    private AppCompatTextView appVersion;
    private AppCompatTextView phoneDeviceId;
    private AppCompatTextView userEmail;
    private AppCompatTextView memoryFootprint;
    private AppCompatTextView freeMemory;
    private AppCompatTextView websiteTextView;
    /**
     * Created with the fragment and used both to measure the folder size and to format the numbers
     * for the two storage rows.
     */
    private MemoryUtils memoryUtils = new MemoryUtils();

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so nothing goes into a Bundle; every value shown is read fresh each time
     * the view is created.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the default dialog frame and applies a transparent, untitled, dimmed theme;
        // setStyle has to run here, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.TransparentNoTitlebarDialogWithDim);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.about_app, container, false);

        // These fields are filled here and read in onViewCreated, which the framework calls only
        // after this method returns.
        appVersion = view.findViewById(R.id.appVersion);
        phoneDeviceId = view.findViewById(R.id.deviceId);
        userEmail = view.findViewById(R.id.userEmail);
        memoryFootprint = view.findViewById(R.id.memoryFootprint);
        freeMemory = view.findViewById(R.id.free_memory);
        websiteTextView = view.findViewById(R.id.website);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same string is used below as both the link's href and its visible text.
        String website = BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_WEBSITE_KEY");

        // Combines the version name and the numeric code, so a name of 2.3 and a code of 45 give
        // "2.3 (45)"; the default locale decides how the number is written.
        String appVersionStr = String.format(Locale.getDefault(), "%s (%d)", DeviceUtils.getBuildVersion(), DeviceUtils.getBuildVersionCode());
        if (TextUtils.isEmpty(appVersionStr)) {
            appVersionStr = "x.x";
        }

        // Falls back to a placeholder when no device id is available, so the row never shows only
        // its label.
        String deviceIdStr = DeviceUtils.getDeviceId();
        if (TextUtils.isEmpty(deviceIdStr)) {
            deviceIdStr = "xxxxxx";
        }

        String userEmailStr = "";
        if (UserUtils.isUserLoggedIn()) {
            // Takes the first entry of the credentials array as the address to show.
            userEmailStr = UserUtils.getCredentials()[0];
        } else {
            // The row is hidden rather than left blank; userEmailStr stays empty, so the email
            // text is never set below.
            userEmail.setVisibility(View.GONE);
        }

        // Measures the contents of the external files directory, then formats that number for
        // display.
        long usedStorage = memoryUtils.getFolderSize(ExternalStorage.getExternalFilesDir());
        String userStorageStr = memoryUtils.getAppPackageMemory(usedStorage);

        if (!TextUtils.isEmpty(userEmailStr)) {
            Spanned emailSpanned = StringUtils.fromHtml(String.format("<b>Email:</b> %s", userEmailStr));
            userEmail.setText(emailSpanned, TextView.BufferType.SPANNABLE);
        }

        Spanned versionSpanned = StringUtils.fromHtml(String.format("<b>App version:</b> %s", appVersionStr));
        appVersion.setText(versionSpanned, TextView.BufferType.SPANNABLE);

        Spanned deviceIdSpanned = StringUtils.fromHtml(String.format("<b>Device id:</b> %s", deviceIdStr));
        phoneDeviceId.setText(deviceIdSpanned, TextView.BufferType.SPANNABLE);

        Spanned memorySpanned = StringUtils.fromHtml(String.format("<b>Used space</b> %s", userStorageStr));
        memoryFootprint.setText(memorySpanned, TextView.BufferType.SPANNABLE);

        Spanned freeMemorySpanned = StringUtils.fromHtml(String.format("<b>Free space:</b> %s", memoryUtils.getAppPackageMemory(memoryUtils.getAvailableSpace())));
        freeMemory.setText(freeMemorySpanned, TextView.BufferType.SPANNABLE);

        Spanned websiteSpanned = StringUtils.fromHtml(String.format("<b>Website: </b><a href=\"%s\">%s</a>", website, website));
        // Colours the link from the app's colour resource; the null theme means the colour is
        // resolved without theme attributes.
        websiteTextView.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.brabelio_blue, null));
        websiteTextView.setText(websiteSpanned, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the anchor would show as styled text, but taps would not open
        // the link.
        websiteTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
