package com.cytetec.mgodataaccess.model;

import java.io.Serializable;

/**
 * Rewards answer of the older data access; of it only an exchange tier's amount is read.
 */
public class RewardsResponse implements Serializable {

    /**
     * One exchange tier: the amount it exchanges.
     */
    public static class RewardTier implements Serializable {
        private int amount;

        public int getAmount() {
            return amount;
        }
    }
}
