/*
 * Builds Adobe Mobile analytics calls for the app's screens and user actions, turning each event
 * into a name plus a map of context data. Screen views go through trackState, which merges the
 * shared global fields from getGlobalData into the caller's map, sends the state, and then records
 * its name as the previous page for the next state. Actions go through trackAction, which sends
 * the map unchanged and adds no global fields. Page names are built as pipe-separated levels that
 * start with APP_NAME, so APP_NAME and SERVER_NAME should be assigned before the first call or
 * they are sent as empty strings.
 */
package com.brabelio.fandangonow.android.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adobe.mobile.Analytics;
import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static, so the page-name and deep-link fields are process-wide state shared by
 * every caller.
 */
public class OmnitureUtils {

    //region Strings
    public static final String SEARCH_TYPE_TEXT = "text";

    /**
     * These constants are public values only; trackSearchResults passes its searchType argument
     * through verbatim as cv.internalSearchType.
     */
    public static final String SEARCH_TYPE_VOICE = "voice";

    public static final String SEARCH_TYPE_GLOBAL = "global";

    /**
     * First segment of every page name built here; while it is empty, a home screen view is sent
     * as " | homepage".
     */
    public static String APP_NAME = "";

    /**
     * Sent only through getGlobalData, so it reaches screen views but not actions.
     */
    public static String SERVER_NAME = "";

    /**
     * Included in every state's global data until it is replaced through setDeepLink; nothing in
     * this class clears it.
     */
    protected static String deepLink = "";

    /**
     * Overwritten by trackState after each send, so each state reports the page name of the state
     * sent before it.
     */
    protected static String previousPageName = "";
    //endregion

    //region Android settings
    public static String SETTING_WIFI_STREAMING_QUALITY = "wifi streaming quality";

    public static String SETTING_CELLULAR_STREAMING_QUALITY = "cellular streaming quality";

    public static String SETTING_DOWNLOAD_QUALITY = "download streaming quality";

    public static String SETTING_CLOSED_CAPTIONING = "closed captioning";

    /**
     * Package-private, unlike the neighbouring names, so only code in this package can read or
     * change it.
     */
    static String SETTING_CELLULAR_DOWNLOADING = "cellular downloading";

    static String SETTING_CELLULAR_STREAMING = "cellular streaming";
    //endregion

    public static String SETTINGS_PRIVACY = "privacy policy";

    public static String SETTINGS_TOS = "software info";

    public static String SETTINGS_ABOUT = "about";

    public static String SETTINGS_FAQ = "faq";

    public static String SETTINGS_CONTACT = "contact support";

    public static String SETTINGS_USAGE = "usage rights";

    // region Methods
    protected static Map<String, Object> getGlobalData() {
        // A new map is built on every call, so the values reflect the statics and the login status
        // at the time of sending.
        HashMap<String,Object> globalMap = new HashMap<>();

        globalMap.put("cv.server", SERVER_NAME);
        globalMap.put("cv.appName", APP_NAME);
        globalMap.put("cv.previousPageName", previousPageName);
        globalMap.put("cv.deepLink", deepLink);

        // User-specific fields are added only for a logged-in user; a logged-out state carries
        // just the four keys above.
        if (UserUtils.isUserLoggedIn()){
            globalMap.put("cv.loginStatus", "logged in");
            globalMap.put("cv.customerGUID", UserUtils.getCurrentUserProfileId());
            globalMap.put("cv.cellularDownloadEnabled", UserUtils.isCellularDownloadOn() ? "enabled" : "disabled");
            globalMap.put("cv.cellularStreamingEnabled", UserUtils.isCellularStreamingOn() ? "enabled" : "disabled");
            globalMap.put("cv.hdPlaybackEnabled", UserUtils.isHdPlaybackOn() ? "enabled" : "disabled");
            // Always reported as "disabled", with no check of any setting.
            globalMap.put("cv.hpxIsEnabled", "disabled");
        }

        return globalMap;
    }

    /**
     * contextData must be non-null because putAll is called on it, and the caller's map is changed
     * in place. Global keys replace any caller keys with the same name.
     */
    public static void trackState(String pageName, Map<String, Object> contextData) {
        contextData.putAll(getGlobalData());

        // The previous page is updated only after the send, so this state still carries the name
        // of the page before it.
        Analytics.trackState(pageName, contextData);
        setPreviousPageName(pageName);
    }

    /**
     * Unlike trackState, this adds no global data and leaves previousPageName unchanged; several
     * callers pass null as the map.
     */
    protected static void trackAction(String actionName, Map<String, Object> contextData) {
        Analytics.trackAction(actionName, contextData);
    }

    public static void setPreviousPageName(String previousPageName) {
        OmnitureUtils.previousPageName = previousPageName;
    }

    public static void setDeepLink(String deepLink){
        OmnitureUtils.deepLink = deepLink;
    }

    /**
     * Matching against the enum constant names ignores case, so "Episode" and "EPISODE" both map
     * to "tv". A null or unknown type falls through to "", because equalsIgnoreCase(null) is
     * false.
     */
    private static String getContentTypeName(String contentType){
        if (ContentType.MOVIE.name().equalsIgnoreCase(contentType)){
            return "movie";
        } else if (ContentType.SERIES.name().equalsIgnoreCase(contentType) ||
                ContentType.SEASON.name().equalsIgnoreCase(contentType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(contentType)){
            return "tv";
        } else if (ContentType.BUNDLE.name().equalsIgnoreCase(contentType)){
            return "bundle";
        } else {
            return "";
        }
    }
    // endregion

    // region Track Actions
    public static void trackDiscoverMoviesClick(){
        trackAction("discover movies click", null);
    }

    public static void trackDiscoverTvShowsClick(){
        trackAction("discover tv click", null);
    }

    public static void trackDownloadComplete(String productId){

        HashMap<String, Object> contextData = new HashMap<>();
        // The leading semicolon leaves the category field of the products string empty, so a
        // product id "M1" becomes ";M1".
        contextData.put("&&products", String.format(Locale.US, ";%s", productId));
        contextData.put("cv.productid", productId);
        // The value 1 is a counter for this event; the start and corrupted variants below use the
        // same pattern under their own keys.
        contextData.put("cv.downloadCompleteEvent", 1);
        trackAction("download complete", contextData);

    }

    public static void trackDownloadCorrupted(String productId){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("&&products", String.format(Locale.US, ";%s", productId));
        contextData.put("cv.productid", productId);
        contextData.put("cv.downloadCorruptedEvent", 1);
        trackAction("download corrupted", contextData);

    }

    public static void trackDownloadStart(String productId){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("&&products", String.format(Locale.US, ";%s", productId));
        contextData.put("cv.productid", productId);
        contextData.put("cv.downloadStartEvent", 1);
        trackAction("download start", contextData);

    }

    public static void trackGlobalNavAccountClick(){
        trackAction("global nav - settings", null);
    }

    public static void trackGlobalNavDiscoverClick(){
        trackAction("global nav - discover", null);
    }

    public static void trackGlobalNavLibraryClick(){
        trackAction("global nav - library", null);
    }

    public static void trackGlobalNavTrailerTabClick(){
        trackAction("global nav - trailer tab", null);
    }

    public static void trackGlobalNavWatchlistClick(){
        trackAction("global nav - watchlist", null);
    }

    /**
     * groupPosition is sent as given, with no +1, unlike the list-click methods. For example,
     * ("dune", "movie", 2) becomes "dune | movie | 2".
     */
    public static void trackSearchResultsClick(String searchTerm, String clickType, int groupPosition){
        HashMap<String,Object> contextData = new HashMap<>();
        contextData.put("cv.searchClickName", String.format(Locale.US ,"%s | %s | %d", searchTerm, clickType, groupPosition));
        contextData.put("cv.searchClickEvent", 1);
        trackAction("search clicks", contextData);
    }

    public static void trackSettingsItemClick(String settingName){
        // For example, SETTINGS_FAQ produces the action name "faq click".
        trackAction(String.format(Locale.US, "%s click",settingName), null);
    }

    public static void trackSettingToggle(String settingName, boolean on){
        // The verb comes first. For example, ("cellular streaming", true) produces "enable
        // cellular streaming", and false produces "disable cellular streaming".
        trackAction(String.format(Locale.US, "%s %s",(on ? "enable" : "disable"), settingName), null);
    }

    /**
     * The click and impression methods send the same two fields and differ only in the action
     * name, so reports can relate clicks to impressions per campaign.
     */
    public static void trackSplashPromoClick(String campaignId){
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.nativeAdType", "splash promo");
        contextData.put("cv.nativeAdCampaignId", campaignId);

        trackAction("splash ad clicks", contextData);
    }

    public static void trackSplashPromoImpression(String campaignId){
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.nativeAdType", "splash promo");
        contextData.put("cv.nativeAdCampaignId", campaignId);

        trackAction("splash ad impressions", contextData);
    }

    /**
     * This is the one synchronized method here, so only concurrent calls to it are serialised on
     * the class monitor. contentId itself is used as the action name, with the quality profile as
     * the only field.
     */
    public static synchronized void trackStreamingQuality(String contentId, String profile){

        HashMap<String, Object> contextData = new HashMap<>();

        contextData.put("cv.quality", profile);

        trackAction(contentId, contextData);

    }
    // endregion

    // region Track State

    public static void trackAccountLinkView(@NonNull String linkLevel2){
        // The settings screen name is nested under the link name, for example "A | settings | faq"
        // when APP_NAME is "A". Levels 3 and 4 repeat level 2 because the page has only two
        // levels.
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, "settings");
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, linkLevel2);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * Unlike the start variant, this sends an action named after the page, so no global data is
     * attached and previousPageName stays unchanged.
     */
    public static void trackAddCreditCardComplete(){
        String pageLevel1 = APP_NAME + " | add credit card";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        // Marks completion; the start variant sends no such counter.
        contextData.put("cv.addCreditCardEvent", 1);

        trackAction(pageLevel2, contextData);

    }

    public static void trackAddCreditCardStart(){
        String pageLevel1 = APP_NAME + " | add credit card";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * Follows the same start and complete pattern as the credit card pair, with its own page
     * prefix and event key.
     */
    public static void trackAddGiftCardComplete(){
        String pageLevel1 = APP_NAME + " | add gift card";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        contextData.put("cv.addGiftCardEvent", 1);

        trackAction(pageLevel2, contextData);

    }

    public static void trackAddGiftCardStart(){
        String pageLevel1 = APP_NAME + " | add gift card";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * Follows the same pattern again, with "add promo code" as the section.
     */
    public static void trackAddPromoCodeComplete(){
        String pageLevel1 = APP_NAME + " | add promo code";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        contextData.put("cv.addPromoCardEvent", 1);

        trackAction(pageLevel2, contextData);

    }

    public static void trackAddPromoCodeStart(){
        String pageLevel1 = APP_NAME + " | add promo code";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * The verb decides the action name, giving "add to watchlist" or "remove from watchlist". The
     * id fills the title id, the product id and the products string.
     */
    public static void trackAddRemoveToWatchlistClick(String id, String title, String contentType, boolean add){

        String verb = (add ? "add to" : "remove from");
        String eventName = verb + " watchlist";

        HashMap<String, Object> contextData = new HashMap<>();

        contextData.put("cv.titleID", id);
        contextData.put("cv.titleName", title);
        contextData.put("&&products", String.format(Locale.US, ";%s", id));
        contextData.put("cv.productid", id);
        contextData.put("cv.titleType", contentType);

        trackAction(eventName, contextData);

    }

    /**
     * Sends the cast counter together with the title fields; the products string uses the same
     * empty-category form as the other product events.
     */
    public static void trackCastToTV(String id, String title, String genre, String contentType){

        HashMap<String, Object> contextData = new HashMap<>();

        contextData.put("cv.titleID", id);
        contextData.put("cv.titleName", title);
        contextData.put("cv.titleGenre", genre);
        contextData.put("&&products", String.format(Locale.US, ";%s", id));
        contextData.put("cv.productid", id);
        contextData.put("cv.titleType", contentType);
        contextData.put("cv.castToTV", 1);

        trackAction("cast to tv", contextData);
    }

    /**
     * For listName "new releases" and APP_NAME "A", the page name is "A | list | new releases".
     */
    public static void trackGenericListScreenView(String listName){
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, "list");
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, listName);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * The page has a single level, so all four levels hold the same string.
     */
    public static void trackHomeScreenView(){
        String pageLevel1 = APP_NAME + " | " + "homepage";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);

        trackState(pageLevel1, contextData);
    }

    /**
     * A null item sends nothing. position is zero-based and is shown one-based: "movies", 2, title
     * "X" gives "movies | 3 | X".
     */
    public static void trackLibraryGridClick(String listName, int position, LibraryList.LibraryListItem item, int sortMode, boolean notPurchased){

        if (item == null){
            return;
        }

        String genre = "";

        // Only the first genre's display name is sent; a title with no genres reports an empty
        // genre.
        if (!item.getGenres().isEmpty()){
            genre = item.getGenres().get(0).getDisplayName();
        }

        // The outer format has no Locale, but the number is already formatted with Locale.US, so
        // only the text arguments pass through it.
        String clickName = String.format("%s | %s | %s",
                listName,
                String.format(Locale.US,"%d", position + 1),
                item.getTitle());

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.clickName", clickName);
        contextData.put("cv.titleID", item.getId());
        contextData.put("cv.titleName", item.getTitle());
        contextData.put("cv.titleGenre", genre);
        contextData.put("&&products", String.format(Locale.US, ";%s", item.getId()));
        contextData.put("cv.productid", item.getId());
        contextData.put("cv.titleType", item.getContentType());
        contextData.put("cv.purchaseStatus", (notPurchased ? "not purchased" : "purchased"));
        // The integer sort mode is turned into a readable label; see mapSortTypeToFriendlyString.
        contextData.put("cv.sortOrder", mapSortTypeToFriendlyString(sortMode));

        trackAction("list click", contextData);
    }

    /**
     * A null or empty listName leaves the page at "A | your library"; otherwise it becomes "A |
     * your library | <listName>".
     */
    public static void trackLibraryScreenView(String listName){
        String pageLevel1 = APP_NAME + " | your library";
        String pageLevel2 = pageLevel1;
        if (!TextUtils.isEmpty(listName)){
            pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, listName);
        }

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * Sends the sort event counter as the string "1", not the integer 1 that the other events use.
     */
    public static void trackLibrarySort(String listType, int sort){
        // For example, ("movies", 1) gives "user library | movies | a-z".
        String clickName = String.format("user library | %s | %s", listType, mapSortTypeToFriendlyString(sort));

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.sortClickName", clickName);
        contextData.put("cv.sortEvent", "1");

        trackAction("sort library clicks", contextData);
    }

    /**
     * row and col are zero-based and are shown one-based: ("top", 0, 2, "X", ...) gives "top | 1 |
     * 3 | X". mid fills the title id and product fields.
     */
    public static void trackListClick(String listLevel2,
                                      int row,
                                      int col,
                                      String title,
                                      String mid,
                                      String contentType){

        String clickName = String.format("%s | %s | %s | %s",
                listLevel2,
                String.format(Locale.US,"%d", row + 1),
                String.format(Locale.US,"%d", col + 1),
                title);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.clickName", clickName);
        contextData.put("cv.titleID", mid);
        contextData.put("cv.titleName", title);
        contextData.put("&&products", String.format(Locale.US, ";%s", mid));
        contextData.put("cv.productid", mid);
        contextData.put("cv.titleType", contentType);
        trackAction("list click", contextData);
    }

    /**
     * Sent as an action, so the global fields are missing; the account id is therefore added here
     * under cv.CustomerGUID.
     */
    public static void trackLoginComplete(){

        String pageLevel1 = APP_NAME + " | login";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        contextData.put("cv.trackLoginComplete", 1);
        contextData.put("cv.CustomerGUID", UserUtils.getAccountId());

        trackAction(pageLevel2, contextData);

    }

    /**
     * The start of login is a screen view and goes through trackState, unlike the completion.
     */
    public static void trackLoginStart(){

        String pageLevel1 = APP_NAME + " | login";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * The middle level depends on the mapped content type: series, seasons and episodes use
     * "seasons carousel", while every other type uses "overview".
     */
    public static void trackMediaDetailView(String mediaTitle,
                                            String mid,
                                            String mediaGenre,
                                            String contentType,
                                            String purchaseStatus,
                                            String availabilityWindow){

        // An unmapped type yields "", giving a page such as "A |  | overview | Title".
        String contentTypeName = getContentTypeName(contentType);
        String pageLevel3 = "overview";

        if (contentTypeName.equalsIgnoreCase("tv")){
            pageLevel3 = "seasons carousel";
        }

        // For an episode titled "T" with APP_NAME "A": level 1 is "A | tv", level 2 is "A | tv |
        // seasons carousel", and level 4 is that plus " | T".
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeName);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1,  pageLevel3);
        String pageLevel4 = String.format(Locale.US, "%s | %s", pageLevel2, mediaTitle);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        // Both the third and fourth levels carry the full title path; the pageLevel3 local is a
        // segment, not a level.
        contextData.put("cv.pageLevel3", pageLevel4);
        contextData.put("cv.pageLevel4", pageLevel4);
        contextData.put("&&products", String.format(Locale.US, ";%s", mid));
        contextData.put("cv.productid", mid);
        contextData.put("cv.productName", mediaTitle);
        contextData.put("cv.productGenre", mediaGenre);
        contextData.put("cv.productType", contentType);
        contextData.put("cv.purchaseStatus", purchaseStatus);
        contextData.put("cv.availabilityWindow", availabilityWindow);

        trackState(pageLevel4, contextData);
    }

    /**
     * The page path is "A | <type> | purchase complete | <title>", and that third-level name is
     * also sent as the state name.
     */
    public static void trackMediaPurchaseCompleteDialogView(String mediaTitle,
                                                            String mid,
                                                            String mediaGenre,
                                                            String contentType,
                                                            String purchaseOption,
                                                            String pricingTier,
                                                            String originalPrice,
                                                            String discount,
                                                            String promoCodeName,
                                                            Double storedCredit,
                                                            String price,
                                                            String transactionId){
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, getContentTypeName(contentType));
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, "purchase complete");
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, mediaTitle);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel3);
        contextData.put("cv.pageLevel4", pageLevel3);
        // The products string carries quantity 1 and the price text, for example ";M1;1;4.99",
        // with the category field left empty.
        contextData.put("&&products", String.format(Locale.US, ";%s;%d;%s", mid, 1, price));
        contextData.put("cv.productid", mid);
        contextData.put("cv.productName", mediaTitle);
        contextData.put("cv.productGenre", mediaGenre);
        contextData.put("cv.productType", contentType);
        contextData.put("cv.rentOrPurchase", purchaseOption);
        // These two keys have no cv. prefix, unlike the rest, and hold the transaction id and a
        // purchase counter.
        contextData.put("purchaseId", transactionId);
        contextData.put("purchase", 1);
        contextData.put("cv.resolution", pricingTier);
        contextData.put("cv.orderOriginalPrice", originalPrice);
        contextData.put("cv.orderDiscount", discount);
        contextData.put("cv.orderPromoCode", promoCodeName);
        // Formatted with two decimals in Locale.US, so 3.5 becomes "3.50"; a null Double is
        // formatted as "null" by Formatter.
        contextData.put("cv.storedCreditApplied", String.format(Locale.US, "%.2f", storedCredit));

        trackState(pageLevel3, contextData);
    }

    /**
     * Uses the same page path as the completion dialog, with "purchase confirmation" as the middle
     * segment, and sends no price or transaction fields.
     */
    public static void trackMediaPurchaseConfirmationDialogView(String mediaTitle,
                                                                String mid,
                                                                String mediaGenre,
                                                                String contentType,
                                                                String purchaseStatus,
                                                                String availabilityWindow){

        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, getContentTypeName(contentType));
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, "purchase confirmation");
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, mediaTitle);

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel3);
        contextData.put("cv.pageLevel4", pageLevel3);
        contextData.put("&&products", String.format(Locale.US, ";%s", mid));
        contextData.put("cv.productid", mid);
        contextData.put("cv.productName", mediaTitle);
        contextData.put("cv.productGenre", mediaGenre);
        contextData.put("cv.productType", contentType);
        contextData.put("cv.purchaseStatus", purchaseStatus);
        contextData.put("cv.availabilityWindow", availabilityWindow);

        trackState(pageLevel3, contextData);
    }

    /**
     * This is a single-level page, like the home, splash, tv, trailer tab and watchlist views.
     */
    public static void trackMoviesScreenView(){
        String pageLevel1 = APP_NAME + " | " + "movies";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);

        trackState(pageLevel1, contextData);
    }

    /**
     * Both recover-password steps are screen views; neither sends an event counter.
     */
    public static void trackRecoverPasswordComplete(){

        String pageLevel1 = APP_NAME + " | recover password";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);

    }

    public static void trackRecoverPasswordStart(){

        String pageLevel1 = APP_NAME + " | recover password";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * searchAsYouTypeResults chooses between the "autocomplete" and "search" sections. For
     * example, a typed query with no hits gives the page "A | autocomplete | results" with both
     * search counters set.
     */
    public static void trackSearchResults(String searchTerm, boolean searchAsYouTypeResults, boolean noResultsFound, String searchType){

        String searchPurpose = searchAsYouTypeResults ? "autocomplete" : "search";

        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, searchPurpose);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, "results");

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        contextData.put("cv.internalSearchTerm", searchTerm);
        contextData.put("cv.internalSearchEvent", 1);
        // The null-result counter is added only when nothing was found, so it can be counted
        // against the total searches.
        if (noResultsFound){
            contextData.put("cv.internalSearchNullEvent", 1);
        }
        contextData.put("cv.internalSearchType", searchType);

        trackState(pageLevel2, contextData);

    }

    /**
     * The section here is always "search", even when the later results page is reported under
     * "autocomplete".
     */
    public static void trackSearchStart(){
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, "search");
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, "start");

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    /**
     * No products string is sent here; mid fills only the title id and product id.
     */
    public static void trackShareButtonClick(String mediaTitle,
                                             String mid,
                                             String mediaGenre,
                                             String availabilityWindow,
                                             String contentType) {

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleID", mid);
        contextData.put("cv.titleName", mediaTitle);
        contextData.put("cv.titleGenre", mediaGenre);
        contextData.put("cv.productid", mid);
        contextData.put("cv.titleType", contentType);
        contextData.put("cv.availabilityWindow", availabilityWindow);
        contextData.put("cv.shareEvent", 1);

        trackAction("Share Event", contextData);

    }

    /**
     * Like login completion, this is an action, so the account id is attached here because global
     * data is not added.
     */
    public static void trackSignupComplete(){

        String pageLevel1 = APP_NAME + " | sign up";
        String pageLevel2 = pageLevel1 + " | complete";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);
        contextData.put("cv.signUpComplete", 1);
        contextData.put("cv.CustomerGUID", UserUtils.getAccountId());

        trackAction(pageLevel2, contextData);

    }

    public static void trackSignupStart(){

        String pageLevel1 = APP_NAME + " | sign up";
        String pageLevel2 = pageLevel1 + " | start";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel2);
        contextData.put("cv.pageLevel3", pageLevel2);
        contextData.put("cv.pageLevel4", pageLevel2);

        trackState(pageLevel2, contextData);
    }

    public static void trackSplashScreenView(){
        String pageLevel1 = APP_NAME + " | " + "splash";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);

        trackState(pageLevel1, contextData);
    }

    /**
     * The content type is always the TRAILER constant name and mid fills both the title and video
     * ids; full videos use the same action name through trackVideoStreamed.
     */
    public static void trackTrailerStreamed(String mediaGenre,
                                            String mid,
                                            String studioName,
                                            String videoTitle,
                                            String qualityProfile){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleGenre", mediaGenre);
        contextData.put("cv.titleID", mid);
        contextData.put("cv.studio", studioName);
        contextData.put("cv.videoTitle", videoTitle);
        contextData.put("cv.contentType", ContentType.TRAILER.name());
        contextData.put("cv.videoID", mid);
        contextData.put("cv.resolution", qualityProfile);

        trackAction("streaming videos", contextData);
    }

    /**
     * The CTA and expand clicks carry only the title id and differ only in the action name.
     */
    public static void trackTrailerTabCTAClick(String mid){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleID", mid);

        trackAction("trailer tab CTA click", contextData);
    }

    public static void trackTrailerTabExpandClick(String mid){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleID", mid);

        trackAction("trailer tab expand click", contextData);
    }

    public static void trackTrailerTabView(){
        String pageLevel1 = APP_NAME + " | " + "trailer tab";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);
        trackState(pageLevel1, contextData);
    }

    public static void trackTvScreenView(){
        String pageLevel1 = APP_NAME + " | " + "tv";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);

        trackState(pageLevel1, contextData);
    }

    /**
     * errorCode is stored as an Integer, while the other fields are strings passed through
     * unchanged.
     */
    public static void trackVideoPlayError(String mid, String contentType, int errorCode, String errorType, String errorMessage){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleID", mid);
        contextData.put("cv.contentType", contentType);
        contextData.put("cv.errorCode", errorCode);
        contextData.put("cv.errorType", errorType);
        contextData.put("cv.errorMessage", errorMessage);
        trackAction("playback error", contextData);

    }

    /**
     * Uses the same "streaming videos" action as trailers, but takes the content type from the
     * caller and adds rent or purchase.
     */
    public static void trackVideoStreamed(String mediaGenre,
                                   String mid,
                                   String studioName,
                                   String videoTitle,
                                   String contentType,
                                   String rentOrPurchase,
                                   String qualityProfile){

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.titleGenre", mediaGenre);
        contextData.put("cv.titleID", mid);
        contextData.put("cv.studio", studioName);
        contextData.put("cv.videoTitle", videoTitle);
        contextData.put("cv.contentType", contentType);
        contextData.put("cv.rentOrPurchase", rentOrPurchase);
        contextData.put("cv.resolution", qualityProfile);

        trackAction("streaming videos", contextData);

    }

    public static void trackWatchlistScreenView(){
        String pageLevel1 = APP_NAME + " | your watchlist";

        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("cv.pageLevel1", pageLevel1);
        contextData.put("cv.pageLevel2", pageLevel1);
        contextData.put("cv.pageLevel3", pageLevel1);
        contextData.put("cv.pageLevel4", pageLevel1);

        trackState(pageLevel1, contextData);
    }

    /**
     * Maps 0, 1 and 2 to "purchase date", "a-z" and "z-a"; any other value, negative ones
     * included, gives "none".
     */
    private static String mapSortTypeToFriendlyString(int sort) {
        String sortString = "none";
        switch (sort) {
            case 0:
                sortString = "purchase date";
                break;
            case 1:
                sortString = "a-z";
                break;
            case 2:
                sortString = "z-a";
                break;
            default:
                sortString = "none";
        }
        // Every label is already lowercase, so the result equals sortString.
        return sortString.toLowerCase();
    }
    // endregion
}
