/*
 * Wraps a CampaignResponse with two counters for its display history. The response and its
 * schedule are Serializable too, so the wrapper can be stored whole.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * A campaign as stored in UserUtils, with how often and when it was last shown.
 */
public class CampaignData implements Serializable {

    private CampaignResponse campaignResponse;
    /**
     * Starts at 0, and this class neither increments it nor checks it against the schedule's
     * impressions.
     */
    private int impressionsUsed;
    /**
     * Reads 0 until its setter runs.
     */
    private long lastImpressionDate;

    public CampaignResponse getCampaignResponse() {
        return campaignResponse;
    }

    public void setCampaignResponse(CampaignResponse campaignResponse) {
        this.campaignResponse = campaignResponse;
    }

    public int getImpressionsUsed() {
        return impressionsUsed;
    }

    public void setImpressionsUsed(int impressionsUsed) {
        this.impressionsUsed = impressionsUsed;
    }

    public long getLastImpressionDate() {
        return lastImpressionDate;
    }

    public void setLastImpressionDate(long lastImpressionDate) {
        this.lastImpressionDate = lastImpressionDate;
    }
}
