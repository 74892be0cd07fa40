// Stand-in for comScore's PublisherConfiguration (the comScore SDK is not served): holds the publisher settings.
package com.comscore;

public class PublisherConfiguration {
    final String publisherId;
    final String publisherSecret;
    final int usagePropertiesAutoUpdateInterval;

    PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
        usagePropertiesAutoUpdateInterval = builder.usagePropertiesAutoUpdateInterval;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;
        private int usagePropertiesAutoUpdateInterval;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public Builder usagePropertiesAutoUpdateInterval(int seconds) {
            this.usagePropertiesAutoUpdateInterval = seconds;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
