/*
 * Names the screens that analytics hits are attributed to; toString gives the display text that
 * GATracker sends under the screen-name key for both event and screen-view hits. Constants mix
 * class-like and upper-case names, but only the text in parentheses is reported.
 */
package com.cytetec.application.analytics.enums;

public enum EventScreenName {

    AppHome("App Home"),
    HomeNavigationPanel("Home Navigation Panel"),
    LoadingSplash("Loading Splash"),
    SignUpFragment("Sign Up"),
    LoginFragment("Log In"),
    AddCreditCardFragment("Add Credit Card"),
    AboutFragment("About"),
    OfferDialogFragment("Offers"),
    PurchaseDialogFragment("Purchase"),
    CuratedMoviesGallery("Movies Gallery"),
    GenresMoviesGallery("Genres Movies Gallery"),
    CuratedTVShowsGallery("TV Shows Gallery"),
    ResetPasswordFragment("Reset Password"),
    TvShowDetails("TV Show Details"),
    MovieDetails("Movie Details"),
    VIDEO_PLAYBACK("Video Playback"),
    UserInfoFragment("Settings"),
    SearchFragment("Search"),
    /**
     * Has the same text as EventLabel.YOUR_LIBRARY, but the two belong to different enum types and
     * cannot stand in for each other.
     */
    YOUR_LIBRARY("Your Library"),
    ErrorDialogFragment("Error"),
    TermsAndService("Terms & Service"),
    UsageRights("Usage Rights"),
    DownloadManager("Download Manager"),
    Download("Download"),
    DownloadCancel("Download Cancel"),
    FAQ("FAQ"),
    Rewards("Rewards");


    private String screenName;

    EventScreenName(String screenName){
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return screenName;
    }

}
