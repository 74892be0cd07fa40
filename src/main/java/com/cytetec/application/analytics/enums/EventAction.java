/*
 * Enumerates the user actions the analytics layer can report, each paired with the text that is
 * actually sent. GATracker.setEventAction and setEventActionLabel store toString() of a constant,
 * so the string in parentheses, not the constant name, becomes the hit's action. Renaming a
 * constant leaves the reported values unchanged, while editing a string starts a new action value
 * in the collected data.
 */
package com.cytetec.application.analytics.enums;

public enum EventAction {

    /**
     * Login and sign-up each have submit, success and failed values, and their texts share the
     * leading words "Log In" or "Sign Up".
     */
    LOGIN_SUCCESS("Log In Success"),
    LOGIN_FAILED("Log In Failed"),
    LOGIN_SUBMIT("Log In Submit"),
    SIGN_UP_SUBMIT("Sign Up Submit"),
    SIGN_UP_SUCCESS("Sign Up success"),
    SIGN_UP_FAILED("Sign Up Failed"),
    ADD_CREDIT_CARD_SUBMIT("Add Credit Card Submit"),
    ADD_CREDIT_CARD_SUCCESS("Add Credit Card Success"),
    ADD_CREDIT_CARD_FAILED("Add Credit Card Failed"),
    INITIATE_BUY_CLICK("Initiate Buy Click"),
    INITIATE_RENT_CLICK("Initiate Rent Click"),
    REWARDS_OPENED("Rewards Opened"),
    REWARDS_EXCHANGED("Rewards Points Exchanged"),
    /**
     * PURCHASE is a general value beside the buy/rent, SD/HD and promo variants below; each
     * variant has its own text, so each counts as a separate action.
     */
    PURCHASE("Purchase"),
    PURCHASE_ADD_PROMO_CLICK("Purchase Apply Promo Click"),
    PURCHASE_ADD_PROMO_SUCCESS("Purchase Apply Promo Success"),
    PURCHASE_ADD_PROMO_FAIL("Purchase Apply Promo Fail"),
    PURCHASE_BUY_SD("Purchase Buy SD"),
    PURCHASE_BUY_HD("Purchase Buy HD"),
    PURCHASE_RENT_SD("Purchase Rent SD"),
    PURCHASE_RENT_HD("Purchase Rent HD"),
    PURCHASE_BUY_SUCCESS("Purchase Buy Success"),
    PURCHASE_RENT_SUCCESS("Purchase Rent Success"),
    PURCHASE_BUY_FAIL("Purchase Buy Fail"),
    PURCHASE_RENT_FAIL("Purchase Rent Fail"),
    PURCHASE_CLOSE_CLICK("Purchase Close Click"),
    PURCHASE_CANCELLED("Purchase Cancelled"),
    /**
     * Offer texts end in "Show" for a dialog step being displayed and in "Click" for a button
     * pressed on it.
     */
    OFFERS_LOG_IN_SIGN_UP_SHOW("Offers Log In/Sign Up Show"),
    OFFERS_LINK_TO_ULTRAVIOLET_SHOW("Offers Link To Ultra Violet Show"),
    OFFERS_ADD_CREDIT_CARD_SHOW("Offers Add Credit Card Show"),
    OFFERS_CONFIRM_SHOW("Offers Confirm Show"),
    OFFERS_LOG_IN_CLICK("Offers Log In Click"),
    OFFERS_SIGN_UP_CLICK("Offers Sign Up Click"),
    OFFERS_LINK_TO_ULTRAVIOLET_CLICK("Offers Link To Ultra Violet Click"),
    OFFERS_ADD_CREDIT_CARD_CLICK("Offers Add Credit Card Click"),
    OFFERS_RENT_SD_CLICK("Offers Rent SD Click"),
    OFFERS_RENT_HD_CLICK("Offers Rent HD Click"),
    OFFERS_BUY_SD_CLICK("Offers Buy SD Click"),
    OFFERS_BUY_HD_CLICK("Offers Buy HD Click"),
    OFFERS_CLOSE_CLICK("Offers Close Click"),
    ABOUT_CLOSE_CLICK("About Close Click"),
    SEARCH_SUBMIT("Search Submit"),
    SEARCH_SUCCESS("Search Success"),
    SEARCH_FAIL("Search Fail"),
    SETTINGS_REMOVE_CREDIT_CARD_CLICK("Settings Remove Credit Card Click"),
    SETTINGS_REMOVE_CREDIT_CARD_SUCCESS("Settings Remove Credit Card Success"),
    SETTINGS_REMOVE_CREDIT_CARD_FAILED("Settings Remove Credit Card Failed"),
    /**
     * The text sent here is "Settings Submit Credit Card Click", so anything matching reported
     * actions must use that text rather than the constant name.
     */
    SETTINGS_UPDATE_CREDIT_CARD_CLICK("Settings Submit Credit Card Click"),
    SETTINGS_UPDATE_CREDIT_CARD_SUCCESS("Settings Update Credit Card Success"),
    SETTINGS_UPDATE_CREDIT_CARD_FAILED("Settings Update Credit Card Failed"),
    SETTINGS_UPDATE_PASSWORD_CLICK("Settings Update Password Click"),
    SETTINGS_UPDATE_PASSWORD_SUCCESS("Settings Update Password Success"),
    SETTINGS_UPDATE_PASSWORD_FAILED("Settings Update Password Fail"),
    SETTINGS_UPDATE_EMAIL_CLICK("Settings Update Email Click"),
    SETTINGS_UPDATE_EMAIL_SUCCESS("Settings Update Email Success"),
    SETTINGS_UPDATE_EMAIL_FAILED("Settings Update Email Fail"),
    /**
     * Toggle actions carry no on or off state; in a GATracker event hit only the label or value
     * can hold it.
     */
    SETTINGS_CELLULAR_STREAMING_TOGGLE("Settings Cellular Streaming Toggle"),
    SETTINGS_CELLULAR_DOWNLOAD_TOGGLE("Settings Cellular Download Toggle"),
    SETTINGS_HD_TOGGLE("Settings HD Playback Toggle"),
    SETTINGS_CLOSED_CAPTION_TOGGLE("Settings Closed Caption Toggle"),
    MOVIES_BROWSE("Browse Movies"),
    TV_SHOWS_BROWSE("Browse TV Shows"),
    CARD_CLICK("Card Click"),
    SHOW_LIST("Show List"),
    PLAY_MEDIA("Play Media"),
    PLAY_TRAILER("Play Trailer"),
    DOWNLOAD_MOVIE("Download Movie"),
    DOWNLOAD_TV("Download TV Show"),
    DOWNLOAD_MANAGER_OPEN("Download Manager Open"),
    DOWNLOAD_CANCEL("Download Cancel"),
    DOWNLOAD_RETRY("Download Retry"),
    DOWNLOAD_RESPONSE("Download Response"),
    STREAMING_NETWORK("Streaming Network");

    private String action;

    EventAction(String action){
        this.action = action;
    }

    /**
     * Overridden so that GATracker's toString() calls and string concatenation yield the display
     * text instead of the constant name that Enum.toString would give.
     */
    @Override
    public String toString() {
        return action;
    }
}
