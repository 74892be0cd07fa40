/*
 * Mutable Serializable holder for the parameters of one stream request: content id, URL, bitrate,
 * captions, DRM, content type, definition, position, language, audio codec and display sizes.
 * Callers fill it through setters and read it back through getters. Nothing is validated or
 * derived, so any field left unset stays null for strings and 0 for the three longs. No
 * serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class StreamManagerRequest implements Serializable {

    private String contentId;
    private String url;
    /**
     * Bitrate, timestamp and position are longs whose unit this class does not fix, so callers
     * must agree on one.
     */
    private long bitrate;
    private String caption;
    private long timestamp;
    /**
     * Drm, contentType and definition are plain strings rather than the DrmType, ContentType or
     * DefinitionType enums, so nothing limits them to those constants' names.
     */
    private String drm;
    private String contentType;
    private String definition;
    private long position;
    private String language;
    private String audioCodec;
    private String screenSize;
    private String viewPort;

    public String getAudioCodec() {
        return audioCodec;
    }

    public long getBitrate() {
        return bitrate;
    }

    public String getCaption() {
        return caption;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDefinition() {
        return definition;
    }

    public String getDrm() {
        return drm;
    }

    public String getLanguage() {
        return language;
    }

    public long getPosition() {
        return position;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getViewPort() {
        return viewPort;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewPort(String viewPort) {
        this.viewPort = viewPort;
    }
}
