/*
 * Describes one media item for a device, which Gson fills from JSON: a url with its definition,
 * DRM type, start position, feature flags and settings, plus a list of fallback entries. Each
 * FallbackUrl repeats these fields except fallback_urls, so an alternative carries its own flags
 * and settings but cannot nest further alternatives. Settings wraps the caption styling, and Flags
 * holds four booleans. All classes are Serializable and hold no logic beyond single-field
 * accessors.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.List;

public class DeviceMediaResponse implements Serializable{

    private String definition;
    private String drmType;
    /**
     * This is null, not an empty list, when the key is missing, so iteration needs a null check.
     * For a declared List, Gson builds an ArrayList, which keeps the outer object serializable.
     */
    private List<FallbackUrl> fallback_urls;
    private Flags flags;
    /**
     * A missing key leaves 0; the same applies to FallbackUrl.position.
     */
    private long position;
    private Settings settings;
    private String url;

    public String getDefinition() {
        return definition;
    }

    public String getDrmType() {
        return drmType;
    }

    public List<FallbackUrl> getFallback_urls() {
        return fallback_urls;
    }

    public Flags getFlags() {
        return flags;
    }

    public long getPosition() {
        return position;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getUrl() {
        return url;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public void setFallback_urls(List<FallbackUrl> fallback_urls) {
        this.fallback_urls = fallback_urls;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * It mirrors the outer class field for field except the list, so code reading either one can
     * share the same Flags and Settings handling.
     */
    public static class FallbackUrl implements Serializable{
        private String definition;
        private String drmType;
        private Flags flags;
        private long position;
        private Settings settings;
        private String url;

        public String getDefinition() {
            return definition;
        }

        public String getDrmType() {
            return drmType;
        }

        public Flags getFlags() {
            return flags;
        }

        public long getPosition() {
            return position;
        }

        public Settings getSettings() {
            return settings;
        }

        public String getUrl() {
            return url;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public void setDrmType(String drmType) {
            this.drmType = drmType;
        }

        public void setFlags(Flags flags) {
            this.flags = flags;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public void setSettings(Settings settings) {
            this.settings = settings;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * JSON keys follow the field names, so the expected keys are hasDTS, hasHDR, is4KStreaming and
     * isSCSA, not the getter names. is4KStreaming() and isSCSA() reuse the field names, while the
     * other two getters add an extra is prefix. Each flag is false when absent.
     */
    public static class Flags implements Serializable {
        private boolean hasDTS;
        private boolean hasHDR;
        private boolean is4KStreaming;
        private boolean isSCSA;

        public boolean is4KStreaming() {
            return is4KStreaming;
        }

        public boolean isHasDTS() {
            return hasDTS;
        }

        public boolean isHasHDR() {
            return hasHDR;
        }

        public boolean isSCSA() {
            return isSCSA;
        }

        public void setHasDTS(boolean hasDTS) {
            this.hasDTS = hasDTS;
        }

        public void setHasHDR(boolean hasHDR) {
            this.hasHDR = hasHDR;
        }

        public void setIs4KStreaming(boolean is4KStreaming) {
            this.is4KStreaming = is4KStreaming;
        }

        /**
         * The parameter is named SCSA, so it does not shadow the field and no this. prefix is
         * needed.
         */
        public void setSCSA(boolean SCSA) {
            isSCSA = SCSA;
        }
    }

    /**
     * imageStills is a plain String and is null when missing; captions is null when its block is
     * missing.
     */
    public static class Settings implements Serializable {
        private Captions captions;
        private String imageStills;

        public Captions getCaptions() {
            return captions;
        }

        public String getImageStills() {
            return imageStills;
        }

        public void setCaptions(Captions captions) {
            this.captions = captions;
        }

        public void setImageStills(String imageStills) {
            this.imageStills = imageStills;
        }
    }

    /**
     * Colours, transparencies and font attributes are kept as unparsed Strings, so any conversion
     * to numbers or colours is the caller's job and must handle null.
     */
    public static class Captions implements Serializable {

        private String backgroundColor;
        private String backgroundTransparency;
        private String captionBackgroundColor;
        private String captionBackgroundTransparency;
        private String captionWindowColor;
        private String captionWindowTransparency;
        private String edgeType;
        /**
         * This is false when the key is absent, so captions count as disabled by default.
         */
        private boolean enabled;
        private String fontColor;
        private String fontFamily;
        /**
         * This is 0 when absent, a value a renderer would need to treat as unset.
         */
        private int fontSize;
        private String fontStyle;
        private String fontTransparency;
        private String fontType;
        /**
         * This is null when absent; otherwise it is an ArrayList in the JSON array's order.
         */
        private List<String> preferredLanguages;
        private String type;
        /**
         * This caption url is separate from the media url on the outer class.
         */
        private String url;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBackgroundTransparency() {
            return backgroundTransparency;
        }

        public String getCaptionBackgroundColor() {
            return captionBackgroundColor;
        }

        public String getCaptionBackgroundTransparency() {
            return captionBackgroundTransparency;
        }

        public String getCaptionWindowColor() {
            return captionWindowColor;
        }

        public String getCaptionWindowTransparency() {
            return captionWindowTransparency;
        }

        public String getEdgeType() {
            return edgeType;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public int getFontSize() {
            return fontSize;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public String getFontTransparency() {
            return fontTransparency;
        }

        public String getFontType() {
            return fontType;
        }

        public List<String> getPreferredLanguages() {
            return preferredLanguages;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBackgroundTransparency(String backgroundTransparency) {
            this.backgroundTransparency = backgroundTransparency;
        }

        public void setCaptionBackgroundColor(String captionBackgroundColor) {
            this.captionBackgroundColor = captionBackgroundColor;
        }

        public void setCaptionBackgroundTransparency(String captionBackgroundTransparency) {
            this.captionBackgroundTransparency = captionBackgroundTransparency;
        }

        public void setCaptionWindowColor(String captionWindowColor) {
            this.captionWindowColor = captionWindowColor;
        }

        public void setCaptionWindowTransparency(String captionWindowTransparency) {
            this.captionWindowTransparency = captionWindowTransparency;
        }

        public void setEdgeType(String edgeType) {
            this.edgeType = edgeType;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setFontStyle(String fontStyle) {
            this.fontStyle = fontStyle;
        }

        public void setFontTransparency(String fontTransparency) {
            this.fontTransparency = fontTransparency;
        }

        public void setFontType(String fontType) {
            this.fontType = fontType;
        }

        public void setPreferredLanguages(List<String> preferredLanguages) {
            this.preferredLanguages = preferredLanguages;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
