package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A campaign the splash-promo service offers for this device. Dates are ISO-8601 in GMT.
 */
public class CampaignResponse implements Serializable {

    private String campaignId;
    private String campaignUrl;
    private String campaignStartDate;
    private String campaignEndDate;
    private CampaignSchedule campaignSchedule;

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public String getCampaignStartDate() {
        return campaignStartDate;
    }

    public String getCampaignEndDate() {
        return campaignEndDate;
    }

    public CampaignSchedule getCampaignSchedule() {
        return campaignSchedule;
    }

    /**
     * trigger is HOME or DETAILS; frequency DAY, DAILY, WEEKLY or SESSION; days are week-day names.
     */
    public static class CampaignSchedule implements Serializable {
        private String trigger;
        private int impressions;
        private String frequency;
        private List<String> days;

        public String getTrigger() {
            return trigger;
        }

        public int getImpressions() {
            return impressions;
        }

        public String getFrequency() {
            return frequency;
        }

        public List<String> getDays() {
            return days;
        }
    }
}
