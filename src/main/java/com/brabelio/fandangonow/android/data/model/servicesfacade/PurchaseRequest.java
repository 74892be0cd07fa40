/*
 * Carries the inputs of a purchase: content id, SKU, device type and id, an optional reward-point
 * amount and a list of Adjustment entries. Every field starts null and changes only through its
 * setter, and nothing here validates or combines the values.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import com.brabelio.fandangonow.android.data.model.Adjustment;

import java.util.List;

/**
 * Model class for the request used to perform a purchase of a piece of content.
 */
public class PurchaseRequest {

    private String contentId;
    private String sku;
    private String deviceType;
    private String deviceId;
    /**
     * Boxed Integer so that null, meaning not set, stays distinct from zero reward points.
     */
    private Integer rewardPoints;
    private List<Adjustment> adjustments;

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public String getContentId() {
        return contentId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Integer getRewardPoints() {
        return rewardPoints;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getAdjustments.
     */
    public void setAdjustments(List<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
