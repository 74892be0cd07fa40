/*
 * Collects the fields of one record for a separate log service, each serialized by Gson under the
 * name in its @SerializedName annotation. The constructor captures session, device, build,
 * profile, login and locale data once, so a record reflects the state at the moment it was
 * created. Screen, content, list, search, payment and order details are filled in afterwards
 * through setters. Tracker.getLogServiceTracker is the hook through which an instance of this
 * class is handed to dispatch.
 */
package com.cytetec.application.analytics.trackers;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.utils.SessionIdGenerator;

public class MGOTracker {

    /**
     * Final fields such as this one are fixed by the constructor and cannot change afterwards.
     */
    @SerializedName("mgo_analytics_session_id")
    private final String sessionId;

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("device_model_id")
    private final String deviceModelNumber;

    @SerializedName("firmware_version")
    private final String firmwareVersion;

    @SerializedName("client_version")
    private final String clientVersion;

    @SerializedName("page_level_1")
    private final String pageLevel1;

    /**
     * Fields from here on are mutable and stay unset until a setter assigns them.
     */
    @SerializedName("page_name")
    private String pageName;

    @SerializedName("page_type")
    private String pageType;

    @SerializedName("page_level_2")
    private String pageLevel2;

    @SerializedName("page_level_3")
    private String pageLevel3;

    @SerializedName("page_level_4")
    private String pageLevel4;

    @SerializedName("profile_id")
    private String profileId;

    @SerializedName("geo_country")
    private String country;

    @SerializedName("logged_in")
    private String loggedIn;

    @SerializedName("content_id")
    private String contentId;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("content_title")
    private String title;

    @SerializedName("list_id")
    private String listId;

    @SerializedName("list_name")
    private String listName;

    @SerializedName("list_type")
    private String listType;

    @SerializedName("search_term")
    private String searchTerm;

    /**
     * A primitive int, so Gson writes 0 when it was never set, unlike the String fields, which
     * stay null.
     */
    @SerializedName("no_of_search_results")
    private int numberOfSearchResults;

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("card_type")
    private String cardType;

    /**
     * Flag fields hold the text "t" or "f" produced by Converter, not JSON booleans.
     */
    @SerializedName("cc_added")
    private String creditCardAdded;

    @SerializedName("error_add_cc")
    private String errorOnAddingCreditCard;

    @SerializedName("payment_method_action")
    private String paymentMethodAction;

    @SerializedName("registration_completion")
    private String registrationCompletion;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("external_transaction_id")
    private String externalTransactionId;

    /**
     * Amounts are kept as strings exactly as callers pass them; no parsing or formatting happens
     * here.
     */
    @SerializedName("order_price")
    private String orderPrice;

    @SerializedName("discount_amt")
    private String discountAmount;

    @SerializedName("net_total_amt")
    private String netTotalAmount;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_sku")
    private String productSku;

    @SerializedName("order_qty")
    private String orderQuantity;

    @SerializedName("promotion_code")
    private String promotionCode;

    @SerializedName("internal_promotion")
    private String internalPromotion;

    @SerializedName("discount_description")
    private String discountDescription;

    public MGOTracker() {

        // Each of these calls reads the current device and user state, so a tracker built before a
        // login still reports the earlier profile_id and logged_in.
        sessionId = SessionIdGenerator.getSessionId();
        deviceId = DeviceUtils.getDeviceId();
        deviceModelNumber = DeviceUtils.getDeviceModel();
        firmwareVersion = Build.VERSION.RELEASE;
        clientVersion = DeviceUtils.getBuildVersion();
        pageLevel1 = "mgo-android";
        profileId = UserUtils.getProfileId();
        // Stored as "t" or "f" via Converter.
        loggedIn = Converter.toString(UserUtils.isUserLoggedIn());
        // Two-letter country of the app's configured locale, for example "US" for en_US;
        // Locale.getCountry gives an empty string when the locale has no country.
        country = ContextUtil.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        // Default payment method, which setCreditCardPaymentMethodAction replaces.
        paymentMethod = "CreditCard";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageLevel2(String pageLevel2) {
        this.pageLevel2 = pageLevel2;
    }

    public void setPageLevel3(String pageLevel3) {
        this.pageLevel3 = pageLevel3;
    }

    public void setPageLevel4(String pageLevel4) {
        this.pageLevel4 = pageLevel4;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public void setNumberOfSearchResults(int numberOfSearchResults) {
        this.numberOfSearchResults = numberOfSearchResults;
    }

    /**
     * Writes the payment_method field, replacing the constructor's default, whereas
     * setPaymentMethodAction writes payment_method_action.
     */
    public void setCreditCardPaymentMethodAction(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * The boolean becomes text, so true is stored as "t" and false as "f".
     */
    public void setCreditCardAdded(boolean creditCardAdded) {
        this.creditCardAdded = Converter.toString(creditCardAdded);
    }

    public void setErrorOnAddingCreditCard(boolean errorOnAddingCreditCard) {
        this.errorOnAddingCreditCard = Converter.toString(errorOnAddingCreditCard);
    }

    public void setPaymentMethodAction(String paymentMethodAction) {
        this.paymentMethodAction = paymentMethodAction;
    }

    public void setRegistrationCompletion(boolean registrationCompletion) {
        this.registrationCompletion = Converter.toString(registrationCompletion);
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setNetTotalAmount(String netTotalAmount) {
        this.netTotalAmount = netTotalAmount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSku(String productSKU) {
        this.productSku = productSKU;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setInternalPromotion(String internalPromotion) {
        this.internalPromotion = internalPromotion;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    /**
     * Shared boolean-to-text conversion: true yields "t" and false yields "f", the form in which
     * every flag in this record is stored.
     */
    public static class Converter {
        public static String toString(boolean value) {
            return value ? "t" : "f";
        }
    }
}
