/*
 * Turns TV app screen views and clicks into analytics payloads. Each public method fills a fresh
 * map of "cv." context keys, plus a "&&products" entry where a title is involved. It then passes
 * the map, with a page or action name, to the inherited trackState (for screen views) or
 * trackAction (for clicks and events). Page names are built by joining the inherited APP_NAME and
 * section labels with " | ", and the pageLevel keys record each prefix of that path. The methods
 * share no mutable state here, so they can be called in any order.
 */
package com.brabelio.fandangonow.android.utils;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TVOmnitureUtils extends OmnitureUtils {

    ///////////////////////////////////////////////////////////////////////////
    // Base
    ///////////////////////////////////////////////////////////////////////////

    protected static Map<String, Object> getGlobalData() {
        // Being static, this hides rather than overrides the base method, so the HD flag is
        // present only in maps fetched through this class's version; it writes straight into the
        // map the base method returns.
        Map<String, Object> globals = OmnitureUtils.getGlobalData();

        // Signed-out users get no cv.hdPlaybackEnabled key at all, rather than a "disabled" value.
        if (UserUtils.isUserLoggedIn()) {
            globals.put("cv.hdPlaybackEnabled", UserUtils.isHdPlaybackOn() ? "enabled" : "disabled");
        }

        return globals;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Device Activation
    ///////////////////////////////////////////////////////////////////////////

    public static void trackActivationStart() {
        // With APP_NAME "<app>", deviceText is "<app> | activate" and the page name is "<app> |
        // activate | code"; levels 2 to 4 all repeat the page name because the path has no deeper
        // sections.
        String deviceText = APP_NAME + " | activate";
        String pageName = deviceText + " | code";

        HashMap<String, Object> data = new HashMap<>();

        // Level 1 holds only the section prefix, while the deeper levels hold the full page name.
        data.put("cv.pageLevel1", deviceText);
        data.put("cv.pageLevel2", pageName);
        data.put("cv.pageLevel3", pageName);
        data.put("cv.pageLevel4", pageName);

        trackState(pageName, data);
    }

    public static void trackActivationComplete() {
        // Same page tree as trackActivationStart, but ending in "success".
        String deviceText = APP_NAME + " | activate";
        String pageName = deviceText + " | success";

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", deviceText);
        data.put("cv.pageLevel2", pageName);
        data.put("cv.pageLevel3", pageName);
        data.put("cv.pageLevel4", pageName);
        // Event counter marking one completed activation; the start page sends no such key.
        data.put("cv.deviceActivation", 1);

        trackState(pageName, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Download
    ///////////////////////////////////////////////////////////////////////////

    public static void trackDownloadFailed(String productId) {

        Logout.d("OmnitureUtils", "trackDownloadFailed");

        HashMap<String, Object> data = new HashMap<>();

        // The leading ';' leaves the category field of the products string empty, so the id fills
        // the product field: id "123" gives ";123", and a null id would give ";null".
        data.put("&&products", String.format(Locale.US, ";%s", productId));
        // The id is also sent in plain form next to the products string.
        data.put("cv.productid", productId);

        data.put("cv.downloadFailedEvent", 1);

        // Each outcome has its own action name: "download failed" here and "download deleted" in
        // trackDownloadRemoved.
        trackAction("download failed", data);

    }

    public static void trackDownloadRemoved(String productId) {

        Logout.d("OmnitureUtils", "trackDownloadRemoved");

        HashMap<String, Object> data = new HashMap<>();

        // Same product encoding as trackDownloadFailed.
        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);

        data.put("cv.downloadDeleted", 1);

        trackAction("download deleted", data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Grids
    ///////////////////////////////////////////////////////////////////////////

    public static void trackGridClick(String gridName, int position, String productName, String productId, String contentType) {

        // Position comes in zero-based and is shifted by one for reporting: grid "New", position
        // 0, title "Film" gives "New | 1 | Film". Only the inner number format names Locale.US,
        // which keeps the digit ASCII whatever the device locale; the outer format uses only %s.
        String clickName =
            String.format(
                "%s | %s | %s",
                gridName,
                String.format(Locale.US, "%d", position + 1),
                productName);

        Logout.d("OmnitureUtils", "track grid list " + clickName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.clickName", clickName);
        data.put("cv.titleID", productId);
        data.put("cv.titleName", productName);
        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);

        // contentType is passed through as given, unlike the media-detail methods, which map the
        // type to a label.
        data.put("cv.titleType", contentType);

        // All grid clicks share one action name, and the specific grid and slot are told apart by
        // cv.clickName.
        trackAction("list click", data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Global Nav Menu
    ///////////////////////////////////////////////////////////////////////////

    public static void trackGlobalNavHomeClick() {
        // Every global nav method sends the same "global nav clicks" action with cv.globalNavClick
        // set to 1; only the link name and position text vary.
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Home");
        data.put("cv.linkPosition", "Home");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavHomePickClick(String positionText) {
        // Pick variants keep the section's link name but take the position label from the caller
        // instead of a fixed one, so one section can report different positions.
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Home");
        data.put("cv.linkPosition", positionText);

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavLibraryClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Library");
        data.put("cv.linkPosition", "Library");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavMoviePickClick(String positionText) {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Movies");
        data.put("cv.linkPosition", positionText);

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavMoviesClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Movies");
        data.put("cv.linkPosition", "Movies");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavMyAccountClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > My Account");
        data.put("cv.linkPosition", "My Account");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavSearchClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Search");
        data.put("cv.linkPosition", "Search");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavTvPickClick(String positionText) {
        HashMap<String, Object> data = new HashMap<>();

        // The TV section label is lowercase "tv shows", both here and in
        // trackGlobalNavTvShowsClick.
        data.put("cv.linkName", "Global Nav > tv shows");
        data.put("cv.linkPosition", positionText);

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavTvShowsClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > tv shows");
        data.put("cv.linkPosition", "tv shows");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    public static void trackGlobalNavWatchlistClick() {
        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.linkName", "Global Nav > Watchlist");
        data.put("cv.linkPosition", "Watchlist");

        data.put("cv.globalNavClick", 1);

        trackAction("global nav clicks", data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Media Detail
    ///////////////////////////////////////////////////////////////////////////

    public static void trackMediaDetailView(String productName, String productId, String productGenre, String productType, String purchaseStatus, String availabilityWindow) {

        // productType is matched case-insensitively against the ContentType constant names. A null
        // or unmatched type leaves this segment empty, so level 1 becomes "<app> | " with nothing
        // after the separator.
        String contentTypeLevel1String = "";
        String pageSectionName = "overview";
        if (ContentType.MOVIE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "movie";
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(productType) ||
                ContentType.SEASON.name().equalsIgnoreCase(productType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "tv";
            // Series, season and episode pages report the seasons carousel instead of the overview
            // section.
            pageSectionName = "seasons carousel";
        }
        else if (ContentType.BUNDLE.name().equalsIgnoreCase(productType)) {
            // Bundles use the "bundle" segment and keep the default section.
            contentTypeLevel1String = "bundle";
        }


        // For example, type "movie" and name "Film" give "<app> | movie", then "<app> | movie |
        // overview", then "<app> | movie | overview | Film".
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeLevel1String);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, pageSectionName);
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, productName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageLevel2);
        data.put("cv.pageLevel3", pageLevel3);
        // Level 4 repeats level 3 because the path has only three segments.
        data.put("cv.pageLevel4", pageLevel3);

        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);
        data.put("cv.productName", productName);
        data.put("cv.productGenre", productGenre);
        data.put("cv.productType", productType);
        data.put("cv.purchaseStatus", purchaseStatus);
        data.put("cv.availabilityWindow", availabilityWindow);

        // The full level-3 path is the page name, so each title gets its own page entry.
        trackState(pageLevel3, data);
    }

    public static void trackNextGenExtrasClick(String productName, String productId, String productGenre, String productType, String purchaseStatus, String availabilityWindow) {

        String contentTypeLevel1String = "";
        // Same path logic as trackMediaDetailView but with the section "extras click", which TV
        // types still replace with "seasons carousel".
        String pageSectionName = "extras click";
        if (ContentType.MOVIE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "movie";
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(productType) ||
                ContentType.SEASON.name().equalsIgnoreCase(productType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "tv";
            pageSectionName = "seasons carousel";
        }
        else if (ContentType.BUNDLE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "bundle";
        }


        // For a TV type this yields "<app> | tv", then "<app> | tv | seasons carousel", then the
        // product name appended.
        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeLevel1String);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, pageSectionName);
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, productName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageLevel2);
        data.put("cv.pageLevel3", pageLevel3);
        data.put("cv.pageLevel4", pageLevel3);

        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);
        data.put("cv.productName", productName);
        data.put("cv.productGenre", productGenre);
        data.put("cv.productType", productType);
        data.put("cv.purchaseStatus", purchaseStatus);
        data.put("cv.availabilityWindow", availabilityWindow);

        // Sent as an action rather than a state, so it counts as a click and not as a page view.
        trackAction(pageLevel3, data);
    }

    public static void trackSeeAllSeasonsClick(String gridName) {
    }

    public static void trackBrowseEpisodesClick(String gridName) {
    }

    public static void trackSeeAllEpisodesClick(String seasonNumber) {
    }

    public static void trackEpisodeClick() {
    }

    public static void trackSeasonDrawerSelect(String series) {
    }

    public static void trackMoreSeasonsClick(String gridName) {
    }

    public static void trackSeasonsGridView() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overflow Menu
    ///////////////////////////////////////////////////////////////////////////

    public static void trackOverflowMenuView(String screenName) {

        // Level 1 is "<app> | settings" for every screen.
        String pageLevel1 = String.format(
            Locale.US,
            "%s | %s",
            APP_NAME,
            "settings");

        String pageName;

        // TextUtils.isEmpty treats null and "" alike, and both report the bare settings page,
        // while "Account" gives "<app> | settings | Account".
        if (!TextUtils.isEmpty(screenName)) {

            pageName = String.format(
                Locale.US,
                "%s | %s",
                pageLevel1,
                screenName);

        } else {

            pageName = pageLevel1;

        }

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageName);
        data.put("cv.pageLevel3", pageName);
        data.put("cv.pageLevel4", pageName);

        trackState(pageName, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // More Like This Screen
    ///////////////////////////////////////////////////////////////////////////

    public static void trackMoreLikeThisScreenView() {
        // A single fixed page, so all four levels share the same name.
        String pageName = APP_NAME + " | more like this";

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageName);
        data.put("cv.pageLevel2", pageName);
        data.put("cv.pageLevel3", pageName);
        data.put("cv.pageLevel4", pageName);

        trackState(pageName, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Media Purchase Options Screen
    ///////////////////////////////////////////////////////////////////////////

    public static void trackMediaPurchaseOptionsView(String productName, String productId, String productGenre, String productType, String purchaseStatus, String availabilityWindow) {
        String contentTypeLevel1String = "";
        // Unlike the detail view, TV types keep the "purchase options" section instead of
        // switching to the seasons carousel.
        String pageSectionName = "purchase options";
        if (ContentType.MOVIE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "movie";
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(productType) ||
                ContentType.SEASON.name().equalsIgnoreCase(productType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(productType)) {
            // Series, season and episode all collapse to the "tv" segment.
            contentTypeLevel1String = "tv";
        }
        else if (ContentType.BUNDLE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "bundle";
        }


        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeLevel1String);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, pageSectionName);
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, productName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageLevel2);
        data.put("cv.pageLevel3", pageLevel3);
        data.put("cv.pageLevel4", pageLevel3);

        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);
        data.put("cv.productName", productName);
        data.put("cv.productGenre", productGenre);
        data.put("cv.productType", productType);
        data.put("cv.purchaseStatus", purchaseStatus);
        data.put("cv.availabilityWindow", availabilityWindow);

        trackState(pageLevel3, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Media Purchase Confirmation Dialog View
    ///////////////////////////////////////////////////////////////////////////
    public static void trackMediaPurchaseConfirmationDialogView(String productName, String productId, String productGenre, String productType, String purchaseStatus, String availabilityWindow) {
        String contentTypeLevel1String = "";
        // Same path as the purchase options view with the section "purchase confirmation"; TV
        // types keep it too.
        String pageSectionName = "purchase confirmation";
        if (ContentType.MOVIE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "movie";
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(productType) ||
                ContentType.SEASON.name().equalsIgnoreCase(productType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "tv";
        }
        else if (ContentType.BUNDLE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "bundle";
        }


        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeLevel1String);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, pageSectionName);
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, productName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageLevel2);
        data.put("cv.pageLevel3", pageLevel3);
        data.put("cv.pageLevel4", pageLevel3);

        data.put("&&products", String.format(Locale.US, ";%s", productId));
        data.put("cv.productid", productId);
        data.put("cv.productName", productName);
        data.put("cv.productGenre", productGenre);
        data.put("cv.productType", productType);
        data.put("cv.purchaseStatus", purchaseStatus);
        data.put("cv.availabilityWindow", availabilityWindow);

        // Reported as a page view, the same as the options screen.
        trackState(pageLevel3, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Media Purchase Complete Dialog View
    ///////////////////////////////////////////////////////////////////////////
    public static void trackMediaPurchaseCompleteDialogView(String productName, String productId, String productGenre, String productType, String purchaseTypeRentOrBuy, String orderTypeFx, String orderOriginalPrice, String orderDiscount, String orderPromoCode, Double storedCreditApplied, String price, String purchaseId) {
        String contentTypeLevel1String = "";
        // The section is fixed to "purchase complete" for every content type.
        String pageSectionName = "purchase complete";
        if (ContentType.MOVIE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "movie";
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(productType) ||
                ContentType.SEASON.name().equalsIgnoreCase(productType) ||
                ContentType.EPISODE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "tv";
        }
        else if (ContentType.BUNDLE.name().equalsIgnoreCase(productType)) {
            contentTypeLevel1String = "bundle";
        }


        String pageLevel1 = String.format(Locale.US, "%s | %s", APP_NAME, contentTypeLevel1String);
        String pageLevel2 = String.format(Locale.US, "%s | %s", pageLevel1, pageSectionName);
        String pageLevel3 = String.format(Locale.US, "%s | %s", pageLevel2, productName);

        HashMap<String, Object> data = new HashMap<>();

        data.put("cv.pageLevel1", pageLevel1);
        data.put("cv.pageLevel2", pageLevel2);
        data.put("cv.pageLevel3", pageLevel3);
        data.put("cv.pageLevel4", pageLevel3);

        // The products string also carries quantity 1 and the price: id "42" with price "3.99"
        // gives ";42;1;3.99".
        data.put("&&products", String.format(Locale.US, ";%s;%d;%s", productId, 1, price));
        data.put("cv.productid", productId);
        data.put("cv.productName", productName);
        data.put("cv.productGenre", productGenre);
        data.put("cv.productType", productType);
        data.put("cv.rentOrPurchase", purchaseTypeRentOrBuy);
        // purchaseId and purchase have no "cv." prefix, unlike the other keys; purchase set to 1
        // counts one completed order.
        data.put("purchaseId", purchaseId);
        data.put("purchase", 1);

        // orderTypeFx is reported under cv.resolution; purchaseStatus and availabilityWindow,
        // which the earlier purchase screens send, are not part of this payload.
        data.put("cv.resolution", orderTypeFx);
        data.put("cv.orderOriginalPrice", orderOriginalPrice);
        data.put("cv.orderDiscount", orderDiscount);
        data.put("cv.orderPromoCode", orderPromoCode);
        // Formatted with Locale.US to two decimals with a '.' separator, so 5.0 gives "5.00"; a
        // null Double prints "null".
        data.put("cv.storedCreditApplied", String.format(Locale.US, "%.2f", storedCreditApplied));

        // Reported as a state, so the purchase lands on the "purchase complete" page view.
        trackState(pageLevel3, data);
    }
}
