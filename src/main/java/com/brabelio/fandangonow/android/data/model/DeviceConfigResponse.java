/*
 * Holds a device configuration document that Gson fills from JSON: top-level scalar settings plus
 * three nested groups for analytics, service addresses and image compression settings. Gson writes
 * the fields directly by reflection, so the getters and setters serve app code rather than
 * parsing. A JSON key reaches a field only when it matches the field name or its SerializedName
 * value. Every class in the tree implements Serializable, so the whole object graph can go through
 * Java serialization. No method holds logic; each accessor reads or writes exactly one field.
 */
package com.brabelio.fandangonow.android.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure; adding, removing or renaming a field changes that value and makes instances
 * serialized before the change fail to deserialize.
 */
public class DeviceConfigResponse implements Serializable {

    /**
     * No field has an initializer, so every String here is null whenever its key is missing from
     * the JSON.
     */
    private String chromecastAppId;
    /**
     * The JSON key contains a hyphen, which cannot appear in a Java identifier, so the annotation
     * maps "config-version" onto this field; the Java name can change without affecting parsing as
     * long as the annotation value stays the same.
     */
    @SerializedName("config-version")
    private String configVersion;
    private String device;
    /**
     * This is distinct from TealiumObject.environment: the same key name at a different nesting
     * level fills a different field, so the two can hold different values.
     */
    private String environment;
    /**
     * There is a getter but no setter in this class, so once Gson has written it, app code can
     * only read it.
     */
    private String mandatoryUpgradeVersion;
    /**
     * A missing key leaves 0, the Java default for int, because Gson only assigns keys that are
     * present; the same holds for rentalViewingPeriod below.
     */
    private int rentalActivationPeriod;
    private int rentalViewingPeriod;
    private String serviceMessage;
    /**
     * This is also 0 when absent, so a caller cannot tell a missing status from a status that was
     * sent as 0.
     */
    private int serviceStatus;
    /**
     * It is kept as a String rather than a boolean, so the server's text arrives unparsed and is
     * null when the key is missing; interpreting it is left to the caller, and disableHPX_v2
     * behaves the same way.
     */
    private String disableHPX;
    private String disableHPX_v2;
    /**
     * All three nested objects are null when their key is absent, so chained calls such as
     * getAnalytics().getGoogle() need a null check at each step.
     */
    private AnalyticsObject analytics;
    /**
     * The field name starts with an upper-case letter, and under Gson's default naming the JSON
     * key must match it exactly, case included.
     */
    private ApplicationServicesObject ApplicationServices;
    private SettingsObject settings;

    public AnalyticsObject getAnalytics() {
        return analytics;
    }

    public ApplicationServicesObject getApplicationServices() {
        return ApplicationServices;
    }

    public String getChromecastAppId() {
        return chromecastAppId;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getDisableHPX_v2() {
        return disableHPX_v2;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getMandatoryUpgradeVersion() {
        return mandatoryUpgradeVersion;
    }

    public int getRentalActivationPeriod() {
        return rentalActivationPeriod;
    }

    public int getRentalViewingPeriod() {
        return rentalViewingPeriod;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public SettingsObject getSettings() {
        return settings;
    }

    /**
     * The lower-case d after get differs from getDisableHPX_v2, and callers must use this exact
     * spelling.
     */
    public String getdisableHPX() {
        return disableHPX;
    }

    public void setAnalytics(AnalyticsObject analytics) {
        this.analytics = analytics;
    }

    public void setApplicationServices(ApplicationServicesObject applicationServices) {
        // No this. prefix is needed because the parameter applicationServices differs in case from
        // the field ApplicationServices.
        ApplicationServices = applicationServices;
    }

    public void setChromecastAppId(String chromecastAppId) {
        this.chromecastAppId = chromecastAppId;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDisableHPX_v2(String disableHPX_v2) {
        this.disableHPX_v2 = disableHPX_v2;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setRentalActivationPeriod(int rentalActivationPeriod) {
        this.rentalActivationPeriod = rentalActivationPeriod;
    }

    public void setRentalViewingPeriod(int rentalViewingPeriod) {
        this.rentalViewingPeriod = rentalViewingPeriod;
    }

    public void setServiceMessage(String serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setSettings(SettingsObject settings) {
        this.settings = settings;
    }

    public void setdisableHPX(String disableHPX) {
        this.disableHPX = disableHPX;
    }

    /**
     * It groups two analytics blocks, and either one may be null when its key is missing.
     */
    public static class AnalyticsObject implements Serializable {
        private GoogleObject google;
        private TealiumObject tealium;

        public GoogleObject getGoogle() {
            return google;
        }

        public TealiumObject getTealium() {
            return tealium;
        }

        public void setGoogle(GoogleObject google) {
            this.google = google;
        }

        public void setTealium(TealiumObject tealium) {
            this.tealium = tealium;
        }

        /**
         * Its single environment value is independent of the top-level environment field.
         */
        public static class TealiumObject implements Serializable {
            private String environment;

            public String getEnvironment() {
                return environment;
            }

            public void setEnvironment(String environment) {
                this.environment = environment;
            }
        }

        public static class GoogleObject implements Serializable {
            private String account;

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }
        }
    }

    /**
     * This is a flat set of named service entries, one String per JSON key. Gson ignores any key
     * the server adds that has no matching field here, and a field whose key is missing stays
     * null. Supporting a new entry means adding a field whose name equals the key, plus accessors
     * if app code needs them.
     */
    public static class ApplicationServicesObject implements Serializable {
        private String account;
        private String authentication;
        private String bifFile;
        private String billing;
        private String captions;
        private String catalog;
        private String cencUrl;
        private String customer;
        /**
         * This is independent of the top-level device field, even though both come from a key
         * named device.
         */
        private String device;
        private String deviceMedia;
        private String deviceNotificationsUrl;
        private String digitalLocker;
        private String doNotSellMyInfo;
        private String editorial;
        private String emmUrl;
        private String explore;
        private String facade;
        private String featureFlags;
        private String identity;
        private String imageAggregator;
        private String imageProxy;
        private String ipadStreaming;
        private String lists;
        private String location;
        private String logAnalytics;
        private String playbackTemplate;
        private String policy;
        private String product;
        private String rendezvous;
        private String searchReco;
        private String serviceTerms;
        private String servicesFacade;
        private String smoothStreaming;
        private String splashpromo;
        private String streamManager;
        private String streamSession;
        private String subscriber;
        private String system;

        public String getAccount() {
            return account;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getBifFile() {
            return bifFile;
        }

        public String getBilling() {
            return billing;
        }

        public String getCaptions() {
            return captions;
        }

        public String getCatalog() {
            return catalog;
        }

        public String getCencUrl() {
            return cencUrl;
        }

        public String getCustomer() {
            return customer;
        }

        public String getDevice() {
            return device;
        }

        public String getDeviceMedia() {
            return deviceMedia;
        }

        public String getDeviceNotificationsUrl() {
            return deviceNotificationsUrl;
        }

        public String getDigitalLocker() {
            return digitalLocker;
        }

        public String getDoNotSellMyInfo() {
            return doNotSellMyInfo;
        }

        public String getEditorial() {
            return editorial;
        }

        public String getEmmUrl() {
            return emmUrl;
        }

        public String getExplore() {
            return explore;
        }

        public String getFacade() {
            return facade;
        }

        public String getFeatureFlags() {
            return featureFlags;
        }

        public String getIdentity() {
            return identity;
        }

        public String getImageAggregator() {
            return imageAggregator;
        }

        public String getImageProxy() {
            return imageProxy;
        }

        public String getIpadStreaming() {
            return ipadStreaming;
        }

        public String getLists() {
            return lists;
        }

        public String getLocation() {
            return location;
        }

        public String getLogAnalytics() {
            return logAnalytics;
        }

        public String getPlaybackTemplate() {
            return playbackTemplate;
        }

        public String getPolicy() {
            return policy;
        }

        public String getProduct() {
            return product;
        }

        public String getRendezvous() {
            return rendezvous;
        }

        public String getSearchReco() {
            return searchReco;
        }

        public String getServiceTerms() {
            return serviceTerms;
        }

        public String getServicesFacade() {
            return servicesFacade;
        }

        public String getSmoothStreaming() {
            return smoothStreaming;
        }

        public String getSplashpromo() {
            return splashpromo;
        }

        public String getStreamManager() {
            return streamManager;
        }

        public String getStreamSession() {
            return streamSession;
        }

        public String getSubscriber() {
            return subscriber;
        }

        public String getSystem() {
            return system;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAuthentication(String authentication) {
            this.authentication = authentication;
        }

        public void setBifFile(String bifFile) {
            this.bifFile = bifFile;
        }

        public void setBilling(String billing) {
            this.billing = billing;
        }

        public void setCaptions(String captions) {
            this.captions = captions;
        }

        public void setCatalog(String catalog) {
            this.catalog = catalog;
        }

        public void setCencUrl(String cencUrl) {
            this.cencUrl = cencUrl;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceMedia(String deviceMedia) {
            this.deviceMedia = deviceMedia;
        }

        public void setDeviceNotificationsUrl(String deviceNotificationsUrl) {
            this.deviceNotificationsUrl = deviceNotificationsUrl;
        }

        public void setDigitalLocker(String digitalLocker) {
            this.digitalLocker = digitalLocker;
        }

        public void setDoNotSellMyInfo(String doNotSellMyInfo) {
            this.doNotSellMyInfo = doNotSellMyInfo;
        }

        public void setEditorial(String editorial) {
            this.editorial = editorial;
        }

        public void setEmmUrl(String emmUrl) {
            this.emmUrl = emmUrl;
        }

        public void setExplore(String explore) {
            this.explore = explore;
        }

        public void setFacade(String facade) {
            this.facade = facade;
        }

        public void setFeatureFlags(String featureFlags) {
            this.featureFlags = featureFlags;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setImageAggregator(String imageAggregator) {
            this.imageAggregator = imageAggregator;
        }

        public void setImageProxy(String imageProxy) {
            this.imageProxy = imageProxy;
        }

        public void setIpadStreaming(String ipadStreaming) {
            this.ipadStreaming = ipadStreaming;
        }

        public void setLists(String lists) {
            this.lists = lists;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLogAnalytics(String logAnalytics) {
            this.logAnalytics = logAnalytics;
        }

        public void setPlaybackTemplate(String playbackTemplate) {
            this.playbackTemplate = playbackTemplate;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setRendezvous(String rendezvous) {
            this.rendezvous = rendezvous;
        }

        public void setSearchReco(String searchReco) {
            this.searchReco = searchReco;
        }

        public void setServiceTerms(String serviceTerms) {
            this.serviceTerms = serviceTerms;
        }

        public void setServicesFacade(String servicesFacade) {
            this.servicesFacade = servicesFacade;
        }

        public void setSmoothStreaming(String smoothStreaming) {
            this.smoothStreaming = smoothStreaming;
        }

        public void setSplashpromo(String splashpromo) {
            this.splashpromo = splashpromo;
        }

        public void setStreamManager(String streamManager) {
            this.streamManager = streamManager;
        }

        public void setStreamSession(String streamSession) {
            this.streamSession = streamSession;
        }

        public void setSubscriber(String subscriber) {
            this.subscriber = subscriber;
        }

        public void setSystem(String system) {
            this.system = system;
        }
    }

    /**
     * Its only content is the image compression block, which is null when absent.
     */
    public static class SettingsObject implements Serializable {

        /**
         * The underscore name matches the JSON key under default naming, and the accessors keep
         * the underscore.
         */
        private ImageCompressionObject image_compression;

        public ImageCompressionObject getImage_compression() {
            return image_compression;
        }

        public void setImage_compression(ImageCompressionObject image_compression) {
            this.image_compression = image_compression;
        }

        public static class ImageCompressionObject implements Serializable {
            /**
             * The JSON key "default" is a reserved word in Java, so the annotation maps it onto a
             * differently named field.
             */
            @SerializedName("default")
            private int defaultSetting;
            /**
             * Like defaultSetting, high and low read 0 when absent, and nothing here enforces any
             * order between low, default and high.
             */
            private int high;
            private int low;

            public int getDefaultSetting() {
                return defaultSetting;
            }

            public int getHigh() {
                return high;
            }

            public int getLow() {
                return low;
            }

            public void setDefaultSetting(int defaultSetting) {
                this.defaultSetting = defaultSetting;
            }

            public void setHigh(int high) {
                this.high = high;
            }

            public void setLow(int low) {
                this.low = low;
            }
        }
    }
}
