/*
 * Starts the splash service, adding the ID of the first item of the first list on the Movies home
 * page when it can be found. It reads the home list from a media list repository and parses it,
 * then reads the list named by the first entry's query string and takes its first item. A missing
 * or empty result at any step just leaves the extra out. The service is started either way, and
 * the operation always reports success.
 */
package com.cytetec.application.startup.operations;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.lists.HomeList;
import com.brabelio.fandangonow.android.data.network.service.IconicSplashService;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationStatus;
import com.cytetec.application.data.entity.MediaList;
import com.cytetec.application.data.repository.MediaListRepo;
import com.cytetec.application.di.AppComponent;

import java.util.Locale;

public class IconicSplashOperation extends Operation {
    /**
     * Intent extra key that carries the chosen content ID to the splash service.
     */
    private static final String SPLASH_CONTENT_ID = "SPLASH_CONTENT_ID";

    @Override
    public void start() {
        //Iconic Splash Service
        Context context = ContextUtil.getApplicationContext();
        Intent iconicSplashServiceIntent = new Intent(context, IconicSplashService.class);
        //Get the iconic splash content ID, which is the first item in the Movies list

        //get home list of movies
        String query = String.format(Locale.US,"%s/v2/home/%s", ConfigurationProperties.getLists(), "Movies");
        // The home list comes from a new repository instance, while the second lookup goes through
        // the AppComponent's repository.
        MediaListRepo mediaListRepo = new MediaListRepo();
        MediaList homeListOfMediaListsMediaListEntity = mediaListRepo.getList(query);

        if (homeListOfMediaListsMediaListEntity != null) {
            HomeList homeList = JsonUtils.fromJson(
                    homeListOfMediaListsMediaListEntity.getListData(),
                    HomeList.class
            );

            if (homeList != null && homeList.getLists() != null && homeList.getLists().size() > 0) {
                //query the first Media List
                MediaList iconicMediaListEntity = AppComponent.Companion.getInstance().getMediaListRepo().getList(homeList.getLists().get(0).getQueryString());

                if (iconicMediaListEntity != null) {
                    com.brabelio.fandangonow.android.data.model.lists.MediaList mediaList = JsonUtils.fromJson(
                            iconicMediaListEntity.getListData(),
                            com.brabelio.fandangonow.android.data.model.lists.MediaList.class
                    );

                    if (mediaList != null && mediaList.getItems() != null && mediaList.getItems().size() > 0) {
                        //get the first item in the list
                        iconicSplashServiceIntent.putExtra(SPLASH_CONTENT_ID, mediaList.getItems().get(0).getId());
                    }
                }
            }
        }

        // Failures to start the service are logged to Crashlytics and leave the success status
        // unchanged.
        try {
            context.startService(iconicSplashServiceIntent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        mStatus = OperationStatus.COMPLETED_SUCCESS;
        finish();
    }

}
