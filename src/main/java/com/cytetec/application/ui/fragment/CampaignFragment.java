/*
 * Shows a campaign image as a full-screen, frameless dialog that records a click and closes when
 * its root view is tapped, and holds static helpers for the stored campaign state. getCampaignData
 * and setCampaignData move CampaignData to and from a JSON string kept through UserUtils.
 * isShowCampaign checks that data against a trigger, the impression limit, the repeat frequency,
 * the allowed days and the campaign date range.
 */
package com.cytetec.application.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.brabelio.fandangonow.android.data.model.CampaignData;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;

public class CampaignFragment extends DialogFragment {

    /**
     * Argument keys read in onCreateView; the dialog must be created with arguments, since
     * getArguments() is used there without a null check.
     */
    public static final String CAMPAIGN_IMAGE_URL = "CAMPAIGN_IMAGE_URL";
    public static final String CAMPAIGN_ID = "CAMPAIGN_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the style
        setStyle(STYLE_NO_FRAME, R.style.TransparentNoTitlebarDialogWithDim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.campaign_dialog, container, false);

        //Grab a copy of the image view from the view group
        final AppCompatImageView imageView = root.findViewById(R.id.campaignImage);
        // Both values come from the arguments; the ID is captured for the click tracking call made
        // before dismissing.
        final String campaignImageUrl = getArguments().getString(CAMPAIGN_IMAGE_URL);
        final String campaignId = getArguments().getString(CAMPAIGN_ID);
        ImageLoaderUtil.load(campaignImageUrl, imageView);

        //set an onclick listener for closing the dialog
        root.setOnClickListener(view -> {
            OmnitureUtils.trackSplashPromoClick(campaignId);
            dismiss();
        });

        //return the dialog view
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        //try to make the dialog go fullscreen
        final Dialog dialog = getDialog();
        if ((dialog != null) && (dialog.getWindow() != null)) {
            // Done in onStart, once the dialog window exists, so the layout stretches to the full
            // screen with a transparent background behind the image.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static CampaignData getCampaignData() {

        // Returns null when nothing is stored or the stored string is empty; otherwise parses the
        // JSON into CampaignData.
        String cdString = UserUtils.getCampaignData();
        CampaignData cd = null;
        if (!TextUtils.isEmpty(cdString)) {
            cd = JsonUtils.fromJson(cdString, CampaignData.class);
        }
        return cd;

    }

    /**
     * Checks run in order and the first failing one returns false: trigger name, impressions left,
     * repeat frequency, allowed weekday, then the date window. The trigger is matched by enum
     * name, so Trigger.HOME matches a schedule trigger of "HOME".
     */
    public static boolean isShowCampaign(@NonNull CampaignData cd, @NonNull Trigger trigger) {
        //are we trying to show the splash?
        if (!cd.getCampaignResponse().getCampaignSchedule().getTrigger().equals(trigger.toString())) {
            return false;
        }

        //quickly check if impressions are used up
        if (cd.getImpressionsUsed() >= cd.getCampaignResponse().getCampaignSchedule().getImpressions()) {
            // For example, 3 impressions used against a schedule limit of 3 stops the campaign.
            return false;
        }

        //if the current frequency is set then check those against the last impression
        if ((Frequency.DAILY.toString().equals(cd.getCampaignResponse().getCampaignSchedule().getFrequency())
                || Frequency.DAY.toString().equals(cd.getCampaignResponse().getCampaignSchedule().getFrequency()))
                && DateUtils.isToday(cd.getLastImpressionDate())) {
            //Frequency is daily and last impression was today
            return false;
        } else if (Frequency.WEEKLY.toString().equals(cd.getCampaignResponse().getCampaignSchedule().getFrequency())
                && DateUtils.isThisWeek(cd.getLastImpressionDate())) {
            //Frequency is weekly and last impression was this week
            return false;
        }

        // DAILY schedules skip the weekday list; any other frequency string passes only when today
        // matches one of the listed days, and an empty list always fails.
        if (!Frequency.DAILY.toString().equals(cd.getCampaignResponse().getCampaignSchedule().getFrequency())) {
            boolean isDay = false;
            int currentDayOfWeek = DateUtils.getDayOfTheWeek();
            for (String s : cd.getCampaignResponse().getCampaignSchedule().getDays()) {
                final int dayOfWeek = DateUtils.dayOfWeekStringToInt(s);
                if (currentDayOfWeek == dayOfWeek) {
                    isDay = true;
                    break;
                }
            }
            if (!isDay) {
                return false;
            }
        }


        // check if current date is between start and end date
        long now = System.currentTimeMillis();
        // Start and end are ISO 8601 GMT strings converted to milliseconds, and both ends of the
        // window are inclusive.
        long start = DateUtils.convertFromISO8601DateGMT(cd.getCampaignResponse().getCampaignStartDate());
        long end = DateUtils.convertFromISO8601DateGMT(cd.getCampaignResponse().getCampaignEndDate());
        return now >= start && now <= end;

    }

    public static void setCampaignData(CampaignData cd) {

        // Stores the whole object as JSON, the form getCampaignData parses back.
        final String cdString = JsonUtils.toJson(cd);
        UserUtils.setCampaignData(cdString);

    }

    /**
     * Names compared with the schedule's trigger string in isShowCampaign.
     */
    public enum Trigger {
        HOME,
        DETAILS
    }

    /**
     * Names compared with the schedule's frequency string; DAY and DAILY both block a second
     * impression on the same day, and WEEKLY blocks one in the same week.
     */
    public enum Frequency {
        DAY,
        SESSION,
        WEEKLY,
        DAILY
    }


}
