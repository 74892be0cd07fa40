/*
 * Holds the local state of one downloaded title: its identity copied from detail metadata, the
 * manifest, video, audio, subtitle and poster file paths, byte counters and queue ids for separate
 * audio and video transfers, license state and playback bookmarks. The five identity values live
 * twice, in the embedded FullDetailResponse and in flat fields. Only the params constructor and
 * setDetailResponse update both together. Download status is transient, and getDownloadStatus may
 * rewrite it to CORRUPTED depending on license state, which is stored as an enum name and parsed
 * on each read.
 */
package com.cytetec.application.data.sqlite;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.enums.DrmType;
import com.brabelio.fandangonow.android.data.model.enums.LicenseAcquisitionState;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;

import java.io.Serializable;
import java.util.Date;

public class LocalMediaItem implements Serializable {

    private String title;
    private String contentId;
    private String contentType;
    private String seasonId;
    private String seriesId;

    /**
     * Mirrors title, contentId, contentType, seasonId and seriesId, but stays in step with them
     * only through the params constructor and setDetailResponse.
     */
    private FullDetailResponse detailResponse;

    private boolean hasDts;

    private String downloaderUsed;

    /**
     * Audio and video progress are tracked separately, each with its own byte counters, queue id,
     * path and filename.
     */
    private long mAudioBytesDownloaded;
    /**
     * Queue ids have no initializer and start at 0, unlike downloadId, which starts at -1.
     */
    private long mAudioQueueId;
    private int mAudioTrackIndex;
    private long mSavePosition;
    private long mTotalAudioBytesToDownload;
    private long mTotalVideoBytesToDownload;
    private long mVideoBytesDownloaded;
    private long mVideoQueueId;

    /**
     * These strings default to empty rather than null, so an item built with the no-arg
     * constructor returns non-null values until a setter stores null.
     */
    private String mManifestPath = "";
    private String mVideoPath = "";
    private String mAudioPath = "";
    private String mSubtitlePath = "";
    private String mSubtitleUrl = "";

    /**
     * Both dates default to the epoch instant rather than null.
     */
    private Date mLastDownloadDate = new Date(0L);
    private Date mFirstPlayedDate = new Date(0L);

    private String mKeyId = "";
    /**
     * Kept as the enum constant's name string, not the enum itself. getLicenseAcquisitionState
     * parses it with valueOf, so a string matching no constant would throw
     * IllegalArgumentException there.
     */
    private String licenseAcquisitionState = LicenseAcquisitionState.NONE.name();

    private String mPosterArtFilePathLarge = "";
    private String mPosterArtFilePathSmall = "";

    private int mDownloadPercentage = 0;
    private String mSourceDir = "";
    private int mCorruptedDownloads = 0;
    /**
     * Starts at -1 rather than 0 until setDownloadId assigns a value.
     */
    private long downloadId = -1L;

    private String mVideoFilename = "";

    private String mAudioFilename = "";

    private String mVideoBitrate = "";
    private String mAudioBitrate = "";
    private String mBIFuri = "";
    private String mDefinition = "";

    /**
     * Builds a fresh FullDetailResponse from the params and copies the same five values into the
     * flat fields, so both views agree at the start. Every other field keeps its initializer
     * default.
     */
    public LocalMediaItem(DownloadStartParams params) {

        FullDetailResponse detailResponse = new FullDetailResponse();
        detailResponse.setTitle(params.getTitle());
        detailResponse.setId(params.getContentId());
        detailResponse.setContentType(params.getContentType());
        detailResponse.setSeriesId(params.getSeriesId());
        detailResponse.setSeasonId(params.getSeasonId());
        this.detailResponse = detailResponse;

        this.title = params.getTitle();
        this.contentId = params.getContentId();
        this.contentType = params.getContentType();
        this.seasonId = params.getSeasonId();
        this.seriesId = params.getSeriesId();

    }

    /**
     * Leaves detailResponse and the five identity fields null; callers fill the item through
     * setters.
     */
    public LocalMediaItem() {
    }

    public String getAudioBitrate() {
        return mAudioBitrate;
    }

    public long getAudioBytesDownloaded() {
        return mAudioBytesDownloaded;
    }

    public String getAudioFilename() {
        return mAudioFilename;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public long getAudioQueueId() {
        return mAudioQueueId;
    }

    public int getAudioTrackIndex() {
        return mAudioTrackIndex;
    }

    public String getBIFuri() {
        return mBIFuri;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public FullDetailResponse getDetailResponse() {
        return detailResponse;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getDownloadPercentage() {
        return mDownloadPercentage;
    }

    /**
     * Promotes DOWNLOADED to CORRUPTED when license state is FAILED_METADATA, and writes the
     * result back to the field. Example: status DOWNLOADED and state FAILED_METADATA returns
     * CORRUPTED; a later setLicenseAcquisitionState(ACQUIRED) still yields CORRUPTED until
     * setStatus replaces it.
     */
    public DownloadStatus getDownloadStatus() {

        // The null check comes first because the field is transient and can be null after
        // deserialization; in that case null is returned unchanged.
        if (mLocalDownloadStatus != null
                &&
                mLocalDownloadStatus.equals(DownloadStatus.DOWNLOADED)
                &&
                getLicenseAcquisitionState().equals(LicenseAcquisitionState.FAILED_METADATA)
                ) {

            mLocalDownloadStatus = DownloadStatus.CORRUPTED;

        }

        return mLocalDownloadStatus;

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloaderUsed() {
        return downloaderUsed;
    }

    public DrmType getDrmType() {
        return mDrmType;
    }

    public Date getFirstPlayedDate() {
        return mFirstPlayedDate;
    }

    /**
     * Compares the stored string directly instead of going through getLicenseAcquisitionState, so
     * a null state throws NullPointerException here instead of being repaired to NONE.
     */
    public Boolean getIsLicenseAcquired() {
        return licenseAcquisitionState.equals(LicenseAcquisitionState.ACQUIRED.toString());
    }

    public String getKeyId() {
        return mKeyId;
    }

    public Date getLastDownloadDate() {
        return mLastDownloadDate;
    }

    /**
     * A null stored state is replaced with NONE and written back before parsing, so later reads
     * see NONE too.
     */
    public LicenseAcquisitionState getLicenseAcquisitionState() {

        if (licenseAcquisitionState == null) {

            licenseAcquisitionState = LicenseAcquisitionState.NONE.name();

        }

        return LicenseAcquisitionState.valueOf(licenseAcquisitionState);

    }

    public String getManifestPath() {
        return mManifestPath;
    }

    /**
     * Returns 1 whatever the item's state.
     */
    public int getNumberOfActiveDownloads() {
        return 1;
    }

    public int getNumberOfCorruptedDownloads() {
        return mCorruptedDownloads;
    }

    public String getPosterArtFilePathLarge() {
        return mPosterArtFilePathLarge;
    }

    public String getPosterArtFilePathSmall() {
        return mPosterArtFilePathSmall;
    }

    /**
     * No rating is kept on this item; this always returns null, and setRating discards its
     * argument.
     */
    public DetailResponse.Rating getRating() {
        return null;
    }

    public long getSavePosition() {
        return mSavePosition;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSourceDir() {
        return mSourceDir;
    }

    public String getSubtitlePath() {
        return mSubtitlePath;
    }

    public String getSubtitleUrl() {
        return mSubtitleUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored field unchanged; no unit conversion happens here or in the matching
     * setter.
     */
    public long getTotalAudioKbToDownload() {
        return mTotalAudioBytesToDownload;
    }

    public long getTotalVideoKbToDownload() {
        return mTotalVideoBytesToDownload;
    }

    public String getVideoBitrate() {
        return mVideoBitrate;
    }

    public long getVideoBytesDownloaded() {
        return mVideoBytesDownloaded;
    }

    public String getVideoFilename() {
        return mVideoFilename;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public long getVideoQueueId() {
        return mVideoQueueId;
    }

    public boolean isHasDts() {
        return hasDts;
    }

    public void setAudioBitrate(String bitrate) {
        mAudioBitrate = bitrate;
    }

    public void setAudioBytesDownloaded(long downloadedBytes) {
        mAudioBytesDownloaded = downloadedBytes;
    }

    public void setAudioFilename(String audioFilename) {
        mAudioFilename = audioFilename;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    public void setAudioQueueId(long audioQueueId) {
        mAudioQueueId = audioQueueId;
    }

    public void setAudioTrackIndex(int index) {
        mAudioTrackIndex = index;
    }

    public void setBIFuri(String biFuri) {
        mBIFuri = biFuri;
    }

    /**
     * The identity setters change only the flat field, not detailResponse, so the two copies can
     * diverge after these calls.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDefinition(String definition) {
        mDefinition = definition;
    }

    /**
     * Replaces the embedded response, then overwrites all five identity fields from it. A null
     * argument is stored first and then throws NullPointerException at getTitle, leaving
     * detailResponse null and the flat fields unchanged.
     */
    public void setDetailResponse(FullDetailResponse fullDetailResponse) {
        detailResponse = fullDetailResponse;
        title = fullDetailResponse.getTitle();
        contentId = fullDetailResponse.getId();
        contentType = fullDetailResponse.getContentType();
        seasonId = fullDetailResponse.getSeasonId();
        seriesId = fullDetailResponse.getSeriesId();
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadPercentage(int downloadPercentage) {
        mDownloadPercentage = downloadPercentage;
    }

    public void setDownloadUrl(String downloadURL) {
        this.downloadUrl = downloadURL;
    }

    public void setDownloaderUsed(String downloader) {
        this.downloaderUsed = downloader;
    }

    public void setDrmType(DrmType drmType) {
        mDrmType = drmType;
    }

    public void setFirstPlayedDate(Date firstPlayedDate) {
        mFirstPlayedDate = firstPlayedDate;
    }

    public void setHasDts(boolean hasDts) {
        this.hasDts = hasDts;
    }

    public void setKeyId(String keyId) {
        mKeyId = keyId;
    }

    public void setLastDownloadDate(Date lastDownloadDate) {
        mLastDownloadDate = lastDownloadDate;
    }

    /**
     * Stores the constant's name, which getLicenseAcquisitionState later parses; a null argument
     * throws NullPointerException.
     */
    public void setLicenseAcquisitionState(LicenseAcquisitionState acquisitionState) {
        this.licenseAcquisitionState = acquisitionState.name();
    }

    public void setManifestPath(String manifestPath) {
        mManifestPath = manifestPath;
    }

    public void setNumberOfCorruptedDownloads(int numberOfCorruptedDownloads) {
        mCorruptedDownloads = numberOfCorruptedDownloads;
    }

    public void setPosterArtFilePathLarge(String posterArtFilePath) {
        mPosterArtFilePathLarge = posterArtFilePath;
    }

    public void setPosterArtFilePathSmall(String posterArtFilePath) {
        mPosterArtFilePathSmall = posterArtFilePath;
    }

    /**
     * The argument is ignored; nothing is stored.
     */
    public void setRating(DetailResponse.Rating rating) {
    }

    public void setSavePosition(long savePosition) {
        mSavePosition = savePosition;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSourceDir(String sourceDir) {
        mSourceDir = sourceDir;
    }

    /**
     * The only way to set status directly; getDownloadStatus may still override a DOWNLOADED value
     * on read.
     */
    public void setStatus(DownloadStatus downloadStatus) {
        mLocalDownloadStatus = downloadStatus;
    }

    public void setSubtitlePath(String subtitlePath) {
        mSubtitlePath = subtitlePath;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        mSubtitleUrl = subtitleUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalAudioKbToDownload(long totalAudioBytesToDownload) {
        mTotalAudioBytesToDownload = totalAudioBytesToDownload;
    }

    public void setTotalVideoKbToDownload(long totalVideoBytesToDownload) {
        mTotalVideoBytesToDownload = totalVideoBytesToDownload;
    }

    public void setVideoBitrate(String bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoBytesDownloaded(long downloadedBytes) {
        mVideoBytesDownloaded = downloadedBytes;
    }

    public void setVideoFilename(String filename) {
        mVideoFilename = filename;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setVideoQueueId(long videoQueueId) {
        mVideoQueueId = videoQueueId;
    }

    /**
     * Defaults to NONE and is serialized with the item, unlike the status field below.
     */
    private DrmType mDrmType = DrmType.NONE;

    /**
     * Java serialization skips transient fields and does not rerun this initializer on read, so a
     * deserialized item has null status until setStatus is called.
     */
    private transient DownloadStatus mLocalDownloadStatus = DownloadStatus.NONE;

    /**
     * Has no initializer, so it stays null until setDownloadUrl is called, unlike the empty-string
     * path fields.
     */
    private String downloadUrl;

}
