// Stand-in for Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders, in
// play-services-analytics-impl, not served): only the builders and setters the app calls; build() returns the
// fields that were set, keyed by their Measurement Protocol names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T set(String name, String value) {
            // A null name goes into the map as a HashMap key in this stub; the Google Analytics
            // builder skips a null name and logs a warning.
            map.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() { set("&t", "exception"); }
        public ExceptionBuilder setDescription(String description) { return set("&exd", description); }
        public ExceptionBuilder setFatal(boolean fatal) { return set("&exf", fatal ? "1" : "0"); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() { set("&t", "timing"); }
        public TimingBuilder setCategory(String category) { return set("&utc", category); }
        public TimingBuilder setValue(long value) { return set("&utt", Long.toString(value)); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
        public EventBuilder setValue(long value) { return set("&ev", Long.toString(value)); }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() { set("&t", "screenview"); }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() { set("&t", "transaction"); }
        public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }
        public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
        public TransactionBuilder setRevenue(double revenue) { return set("&tr", Double.toString(revenue)); }
        public TransactionBuilder setTax(double tax) { return set("&tt", Double.toString(tax)); }
        public TransactionBuilder setShipping(double shipping) { return set("&ts", Double.toString(shipping)); }
        public TransactionBuilder setCurrencyCode(String currencyCode) { return set("&cu", currencyCode); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() { set("&t", "item"); }
        public ItemBuilder setTransactionId(String id) { return set("&ti", id); }
        public ItemBuilder setName(String name) { return set("&in", name); }
        public ItemBuilder setSku(String sku) { return set("&ic", sku); }
        public ItemBuilder setCategory(String category) { return set("&iv", category); }
        public ItemBuilder setPrice(double price) { return set("&ip", Double.toString(price)); }
        public ItemBuilder setQuantity(long quantity) { return set("&iq", Long.toString(quantity)); }
        public ItemBuilder setCurrencyCode(String currencyCode) { return set("&cu", currencyCode); }
    }
}
