/*
 * Serializable account record in which only accountCreateDate has a setter. AccountId,
 * duplicateAccounts and profileId can be filled only by reflection-based deserialization, and
 * otherwise read as null or false.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private long accountCreateDate;
    private String accountId;
    private boolean duplicateAccounts;
    private String profileId;

    public long getAccountCreateDate() {
        return accountCreateDate;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getProfileId() {
        return profileId;
    }

    public boolean isDuplicateAccounts() {
        return duplicateAccounts;
    }

    public void setAccountCreateDate(long accountCreateDate) {
        this.accountCreateDate = accountCreateDate;
    }
}
