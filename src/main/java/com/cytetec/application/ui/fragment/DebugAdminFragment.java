/*
 * Debug admin screen that shows build and configuration values and lets the user switch the
 * backend environment or clear cached local data. onCreateView binds the views and wires the
 * environment and cache buttons, and populateValues fills the labels from BuildConfigUtils
 * properties, marking the current environment's button as pressed. Switching rewrites the
 * properties file and starts the splash screen again, while busting the cache sets a refresh flag
 * and clears all database tables in the background.
 */
package com.cytetec.application.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.database.FnowDB;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.utils.ListRefreshValues;

import java.util.Locale;

public class DebugAdminFragment extends BaseFragment {
    private TextView mApplicationId;
    private TextView mBustHomescreenCache;
    private TextView mBuildType;

    private TextView mDevButton;

    private TextView mEnvironment;
    private TextView mListSize;
    private TextView mProdButton;
    private TextView mServer;
    private TextView mSettingsVersion;
    private TextView mStgButton;
    private TextView mTimeout;
    private TextView mTitle;
    private TextView mWebsite;

    public DebugAdminFragment() {

    }

    public static DebugAdminFragment newInstance() {
        return new DebugAdminFragment();
    }

    private void populateValues() {
        // Builds "name (code)"; a build version 2.1 with code 40 gives "2.1 (40)", which is placed
        // into the settings_version string.
        String transformedVersionNumber = String.format(Locale.getDefault(), "%s (%d)", DeviceUtils.getBuildVersion(),
                DeviceUtils.getBuildVersionCode());
        if (TextUtils.isEmpty(transformedVersionNumber)) {
            transformedVersionNumber = "x.x";
        }
        mSettingsVersion.setText(getString(R.string.settings_version, transformedVersionNumber));

        mApplicationId.setText("com.cytetec.application");
        mEnvironment.setText(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_ENVIRONMENT_KEY"));
        mServer.setText(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_SERVER_KEY"));
        mWebsite.setText(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_WEBSITE_KEY"));
        mListSize.setText(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_LISTS_PAGING_SIZE"));
        mTimeout.setText(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_NETWORK_TIMEOUT"));
        mBuildType.setText("upload");

        // All three buttons are unpressed first, so only the current environment's button ends up
        // pressed, and none when the environment is not recognised.
        mStgButton.setPressed(false);
        mDevButton.setPressed(false);
        mProdButton.setPressed(false);

        String title;
        // The environment is upper-cased with a fixed locale before matching, so "www" maps to
        // Production, "int" to Dev/Int and "stg" to Staging; any other value leaves the title
        // empty.
        switch (BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_ENVIRONMENT_KEY").toUpperCase(Locale.US)) {
            case "WWW":
                mProdButton.setPressed(true);
                title = "Production";
                break;
            case "INT":
                mDevButton.setPressed(true);
                title = "Dev/Int";
                break;
            case "STG":
                mStgButton.setPressed(true);
                title = "Staging";
                break;
            default:
                title = "";
                break;
        }

        mTitle.setText(title);
    }

    private void resetEnvironment(String environment) {
        // The environment name selects the file, so "stg" gives "stg-app.properties"; the splash
        // activity is then started so the app begins again with the new environment.
        BuildConfigUtils.clearAndResetPropFile(String.format("%s-app.properties", environment));
        // restart from the splash screen with the new environment
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    private void resetHomescreen() {
        // The refresh flag is set on the calling thread before the clear starts; the table wipe
        // runs in doInBackground off the main thread, and the toast appears from onPostExecute
        // after the wipe completes.
        ListRefreshValues.INSTANCE.setCacheManuallyBusted(true);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FnowDB.Companion.getInstance().clearAllTables();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                Toast.makeText(getContext(), "local media tables have been destroyed", Toast.LENGTH_SHORT).show();
            }

        }.execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_debug_admin, container, false);
        toolbar = v.findViewById(R.id.toolbar);

        mTitle = v.findViewById(R.id.settings_title_text);
        mApplicationId = v.findViewById(R.id.application_id);
        mEnvironment = v.findViewById(R.id.environment);
        mWebsite = v.findViewById(R.id.website);
        mServer = v.findViewById(R.id.server);
        mBuildType = v.findViewById(R.id.build_type);
        mSettingsVersion = v.findViewById(R.id.settings_version);
        mListSize = v.findViewById(R.id.lists_size);
        mTimeout = v.findViewById(R.id.timout);
        mDevButton = v.findViewById(R.id.dev_button);
        mStgButton = v.findViewById(R.id.stg_button);
        mProdButton = v.findViewById(R.id.prod_button);
        mBustHomescreenCache = v.findViewById(R.id.bust_home_screen);

        TextView to = toolbar.findViewById(R.id.bar_title);
        to.setText(getString(R.string.debug_admin));

        // The dev button loads the dev properties file, while populateValues presses this button
        // when the environment reads INT.
        mDevButton.setOnClickListener(view -> resetEnvironment("dev"));

        mStgButton.setOnClickListener(view -> resetEnvironment("stg"));

        mProdButton.setOnClickListener(view -> resetEnvironment("prod"));

        mBustHomescreenCache.setOnClickListener(view -> resetHomescreen());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels each time the screen returns to the foreground, in addition to the
        // first fill in onViewCreated.
        populateValues();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the labels as soon as the views exist, before the first resume.
        populateValues();
    }
}
