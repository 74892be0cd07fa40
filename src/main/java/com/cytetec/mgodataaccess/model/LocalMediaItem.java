/*
 * Holds what is known about one downloaded title on the device: manifest, video, audio and
 * subtitle file paths, the queue ids of the video and audio parts, playback position, license
 * state and poster art paths, alongside the PlayableMediaItem it belongs to. Title, content id and
 * content type are read from that wrapped item rather than stored here. getStatus does more than
 * read a field: for an item marked DOWNLOADED it checks the stored paths, using DownloadValidator
 * for .wvm videos, and can switch the item to CORRUPTED, which then sticks. Items travel as
 * Parcelables, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;
import com.cytetec.mgodataaccess.download.DownloadValidator;
import com.cytetec.mgodataaccess.interfaces.ILocalDetails;
import com.cytetec.mgodataaccess.model.enums.LicenseAcquisitionState;

import java.util.ArrayList;
import java.util.Date;

public class LocalMediaItem extends BaseMgoObject implements Parcelable, ILocalDetails {
    // Collection Manager local information
    private String mManifestPath = "";
    private String mVideoPath = "";
    private String mAudioPath = "";
    private String mSubtitlePath = "";
    private String mSubtitleUrl = "";
    /**
     * Both dates start at the epoch instant 0 rather than null; writeToParcel calls getTime on
     * them, so setting either to null makes parcelling throw.
     */
    private Date mLastDownloadDate = new Date(0);
    private Date mFirstPlayedDate = new Date(0);
    private String mKeyId = "";
    /**
     * License state is kept as the enum constant's name string, so it is written to and read from
     * the parcel as a plain string; getLicenseAcquisitionState turns it back into the enum.
     */
    private String licenseAcquisitionState = LicenseAcquisitionState.NONE.name();
    private String mPosterArtFilePathLarge = "";
    private String mPosterArtFilePathSmall = "";
    /**
     * Set to 1 only by getStatus when it judges the download corrupted; it starts at 0 and nothing
     * in this class lowers it again.
     */
    private int mCorruptedDownloads;
    private String downloadUrl;
    private String mSourceDir = "";
    private int mDownloadPercentage = 0;

    /**
     * Marked transient so Java serialization skips it, but it is still written to and read from a
     * Parcel explicitly; getStatus may overwrite it with CORRUPTED.
     */
    private transient Status mLocalStatus = Status.NONE;

    /**
     * Download ID and the queue IDs of the video and audio parts of this item.
     */
    private long downloadId = -1;
    /**
     * Both queue ids start at 0, so getContentByQueueIds matches an id of 0 against an item whose
     * queue ids were never set.
     */
    private long mVideoQueueId = 0;
    private long mAudioQueueId = 0;

    /**
     * The catalog item this download belongs to; getTitle, getContentId, getContentType,
     * getSeriesId and getSeasonId all read from it.
     */
    private PlayableMediaItem playableMediaItem;

    /**
     * Position where video playback was saved when paused and resume
     */
    private long mSavePosition;

    /**
     * With this constructor there is no wrapped item until setPlayableMediaItem is called, and
     * getTitle, getContentId and getContentType dereference it without a null check.
     */
    public LocalMediaItem() {
        super();
    }

    public LocalMediaItem(PlayableMediaItem playableMediaItem) {
        super();

        this.playableMediaItem = playableMediaItem;
    }

    public String getManifestPath() {
        return mManifestPath;
    }

    public void setManifestPath(String path) {
        mManifestPath = path;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String path) {
        mAudioPath = path;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public Date getLastDownloadDate() {
        return mLastDownloadDate;
    }

    public void setLastDownloadDate(Date date) {
        mLastDownloadDate = date;
    }

    public Date getFirstPlayedDate() {
        return mFirstPlayedDate;
    }

    public void setFirstPlayedDate(Date date) {
        mFirstPlayedDate = date;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public void setKeyId(String keyId) {
        mKeyId = keyId;
    }

    public LicenseAcquisitionState getLicenseAcquisitionState() {
        // A null name is repaired to NONE in the field itself before conversion, so later reads
        // and parcel writes see NONE too.
        if (licenseAcquisitionState == null) {
            licenseAcquisitionState = LicenseAcquisitionState.NONE.name();
        }

        // valueOf throws IllegalArgumentException if the stored string matches no constant name.
        return LicenseAcquisitionState.valueOf(licenseAcquisitionState);
    }

    public void setLicenseAcquisitionState(LicenseAcquisitionState state) {
        // Throws NullPointerException when state is null, since name() is called on it.
        licenseAcquisitionState = state.name();
    }

    public Boolean getIsLicenseAcquired() {
        return licenseAcquisitionState.equals(LicenseAcquisitionState.ACQUIRED.toString());
    }

    public long getSavePosition() {
        return mSavePosition;
    }

    public void setSavePosition(long position) {
        mSavePosition = position;
    }

    @Override
    public String getSourceDir() {
        return mSourceDir;
    }

    public void setSourceDir(String sourceDir) {
        mSourceDir = sourceDir;
    }

    @Override
    public int getDownloadPercentage() {
        return mDownloadPercentage;
    }

    /**
     * Returns a one-element list holding this item when any given id equals the audio or video
     * queue id, and null, not an empty list, when the array is null or nothing matches. Example:
     * with video queue id 5 and audio queue id 6, the ids {3, 6} give [this] and the loop stops at
     * 6, while {3, 4} give null.
     */
    public ArrayList<ILocalDetails> getContentByQueueIds(long[] queueIds) {
        ArrayList<ILocalDetails> userFilteredContent = null;
        if (queueIds != null)
            for (long id : queueIds) {
                if (id == mAudioQueueId || id == mVideoQueueId) {
                    userFilteredContent = new ArrayList<>();
                    userFilteredContent.add(this);
                    break;
                }
            }
        return userFilteredContent;
    }

    public Rating getRating() {
        return null;
    }

    public void setRating(Rating mRating) {

    }

    public ArrayList<MediaGenre> getGenresV1() {
        return null;
    }

    public MediaDetails toMediaDetails() {
        return null;
    }

    public void setGenresV1(ArrayList<MediaGenre> mGenres) {

    }

    /**
     * Set the current state of this download.
     */
    public void setStatus(Status status) {
        mLocalStatus = status;
    }

    /**
     * Checks run only while the status is DOWNLOADED; any change is stored in mLocalStatus, so
     * once CORRUPTED the item keeps returning CORRUPTED on later calls until setStatus replaces
     * it.
     */
    public Status getStatus() {
        Status statusToReturn = mLocalStatus;

        // Check to see if the download is considered corrupted - no video or audio
        if (statusToReturn.equals(Status.DOWNLOADED)) {
            // A FAILED_METADATA license state marks the item CORRUPTED without setting the
            // corrupted count, and the path checks below still run afterwards.
            if (this.getLicenseAcquisitionState().equals(LicenseAcquisitionState.FAILED_METADATA)) {
                mLocalStatus = Status.CORRUPTED;
            }

            // Valid install check(s)
            if (TextUtils.isEmpty(mVideoPath)) {
                mCorruptedDownloads = 1;
                mLocalStatus = Status.CORRUPTED;
            } else if (mVideoPath.endsWith(".wvm")) {
                // A .wvm download has to pass validation
                if (!TextUtils.isEmpty(mVideoPath)) {
                    Boolean isValidDownload = DownloadValidator.isValidDownload(this);
                    if (!isValidDownload) {
                        mCorruptedDownloads = 1;
                        mLocalStatus = Status.CORRUPTED;
                    }
                }
            } else if (TextUtils.isEmpty(mAudioPath) || TextUtils.isEmpty(mManifestPath)) {
                mCorruptedDownloads = 1;
                mLocalStatus = Status.CORRUPTED;
            }
        }

        return mLocalStatus;
    }

    public void setDownloadPercentage(int percentage) {
        mDownloadPercentage = percentage;
    }

    @Override
    public long getVideoQueueId() {
        return mVideoQueueId;
    }

    public void setVideoQueueId(long queueId) {
        mVideoQueueId = queueId;
    }

    @Override
    public long getAudioQueueId() {
        return mAudioQueueId;
    }

    public void setAudioQueueId(long queueId) {
        mAudioQueueId = queueId;
    }

    public String getPosterArtFilePathLarge() {
        return mPosterArtFilePathLarge;
    }

    public void setPosterArtFilePathLarge(String localPath) {
        mPosterArtFilePathLarge = localPath;
    }

    public void setPosterArtFilePathSmall(String localPath) {
        mPosterArtFilePathSmall = localPath;
    }

    public String getPosterArtFilePathSmall() {
        return mPosterArtFilePathSmall;
    }

    public String getSubtitlePath() {
        return mSubtitlePath;
    }

    public void setSubtitlePath(String path) {
        mSubtitlePath = path;
    }

    @Override
    public boolean equals(Object o) {
        // The local fields are compared only when the base class already considers the objects
        // equal; otherwise the base result is returned at the end.
        boolean isEqual = super.equals(o);
        if (isEqual) {
            if (this == o) return true;

            if (o instanceof LocalMediaItem) {
                LocalMediaItem obj = (LocalMediaItem) o;

                if (mLastDownloadDate == obj.getLastDownloadDate()
                        && mFirstPlayedDate == obj.getFirstPlayedDate()
                        && mVideoQueueId == obj.getVideoQueueId()
                        && mAudioQueueId == obj.getAudioQueueId()
                        && mSavePosition == obj.getSavePosition()
                        && mDownloadPercentage == obj.getDownloadPercentage()) {
                    boolean result = true;
                    boolean fieldsEqual;

                    // Each path and key comparison treats two nulls as equal and runs only while
                    // every earlier field matched.
                    if (mManifestPath == null) {
                        fieldsEqual = obj.getManifestPath() == null;
                    } else fieldsEqual = mManifestPath.equals(obj.getManifestPath());

                    if (fieldsEqual) {
                        if (mVideoPath == null) {
                            fieldsEqual = obj.getVideoPath() == null;
                        } else fieldsEqual = mVideoPath.equals(obj.getVideoPath());
                    }

                    if (fieldsEqual) {
                        if (mAudioPath == null) {
                            fieldsEqual = obj.getAudioPath() == null;
                        } else fieldsEqual = mAudioPath.equals(obj.getAudioPath());
                    }

                    if (fieldsEqual) {
                        if (mSubtitlePath == null) {
                            fieldsEqual = obj.getSubtitlePath() == null;
                        } else fieldsEqual = mSubtitlePath.equals(obj.getSubtitlePath());
                    }

                    if (fieldsEqual) {
                        if (mKeyId == null) {
                            fieldsEqual = obj.getKeyId() == null;
                        } else fieldsEqual = mKeyId.equals(obj.getKeyId());
                    }

                    if (fieldsEqual) {
                        if (licenseAcquisitionState == null ? obj.getLicenseAcquisitionState() != null
                                : !licenseAcquisitionState.equals(obj.getLicenseAcquisitionState())) {
                            result = false;
                        }
                    } else result = false;

                    if (result) {
                        if (mPosterArtFilePathLarge == null && obj.getPosterArtFilePathLarge() == null) return false;
                        result = false;
                    }

                    return result;
                }
            }
        }

        return isEqual;
    }

    // 'Constructor' and helpers for parcelable use
    public LocalMediaItem(Parcel in) {
        // The base class reads its own fields first, mirroring super.writeToParcel; every read
        // below must follow the same type and order as writeToParcel, or later values are read
        // from the wrong positions.
        super(in);
        mManifestPath = in.readString();
        mVideoPath = in.readString();
        mAudioPath = in.readString();
        mSubtitlePath = in.readString();
        // Dates travel as millisecond timestamps and are rebuilt as new Date objects.
        mLastDownloadDate = new Date(in.readLong());
        mFirstPlayedDate = new Date(in.readLong());
        mKeyId = in.readString();
        mVideoQueueId = in.readLong();
        mAudioQueueId = in.readLong();
        licenseAcquisitionState = in.readString();
        mSavePosition = in.readLong();
        mDownloadPercentage = in.readInt();
        mPosterArtFilePathLarge = in.readString();
        mPosterArtFilePathSmall = in.readString();
        mSourceDir = in.readString();
        // Status and the wrapped item are nested Parcelables read with their own class loaders;
        // either comes back null if null was written.
        mLocalStatus = in.readParcelable(Status.class.getClassLoader());
        playableMediaItem = in.readParcelable(PlayableMediaItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mManifestPath);
        dest.writeString(mVideoPath);
        dest.writeString(mAudioPath);
        dest.writeString(mSubtitlePath);
        // getTime is called directly, so both dates must be non-null here.
        dest.writeLong(mLastDownloadDate.getTime());
        dest.writeLong(mFirstPlayedDate.getTime());
        dest.writeString(mKeyId);
        dest.writeLong(mVideoQueueId);
        dest.writeLong(mAudioQueueId);
        dest.writeString(licenseAcquisitionState);
        dest.writeLong(mSavePosition);
        dest.writeInt(mDownloadPercentage);
        dest.writeString(mPosterArtFilePathLarge);
        dest.writeString(mPosterArtFilePathSmall);
        dest.writeString(mSourceDir);
        dest.writeParcelable(mLocalStatus, flags);
        dest.writeParcelable(playableMediaItem, flags);
    }

    /**
     * Used by the Android framework to rebuild items from a Parcel and to allocate arrays of them.
     */
    public static final Creator<LocalMediaItem> CREATOR = new Creator<LocalMediaItem>() {
        @Override
        public LocalMediaItem createFromParcel(Parcel in) {
            return new LocalMediaItem(in);
        }

        @Override
        public LocalMediaItem[] newArray(int size) {
            return new LocalMediaItem[size];
        }
    };

    /**
     * Returns 0 or 1, and is 1 only after a getStatus call found this download corrupted.
     */
    public int getNumberOfCorruptedDownloads() {
        return mCorruptedDownloads;
    }

    /**
     * A single item stands for a single download, so the count is fixed at 1.
     */
    public int getNumberOfActiveDownloads() {
        return 1;
    }

    @Override
    public String getContentType() {
        return getPlayableMediaItem().getContentType();
    }

    @Override
    public String getContentId() {
        return getPlayableMediaItem().getContentId();
    }

    @Override
    public String getSeriesId() {

        String seriesId = null;

        PlayableMediaItem pmi = playableMediaItem;

        // Series and season ids exist only on Episode items; for any other wrapped item, or none,
        // null is returned.
        if (pmi != null && pmi instanceof Episode) {

            Episode episode = (Episode) pmi;

            seriesId = episode.getSeriesId();

        }

        return seriesId;

    }

    /**
     * Same Episode-only lookup as getSeriesId, returning the season id or null.
     */
    public String getSeasonId() {

        String seasonId = null;

        PlayableMediaItem pmi = playableMediaItem;

        if (pmi != null && pmi instanceof Episode) {

            Episode episode = (Episode) pmi;

            seasonId = episode.getSeasonId();

        }

        return seasonId;

    }

    @Override
    public String getTitle() {
        return getPlayableMediaItem().getTitle();
    }

    public PlayableMediaItem getPlayableMediaItem() {
        return playableMediaItem;
    }

    public void setPlayableMediaItem(PlayableMediaItem playableMediaItem) {
        this.playableMediaItem = playableMediaItem;
    }

    public void setDownloadUrl(String url){
        this.downloadUrl = url;
    }

    public String getDownloadUrl(){
        return downloadUrl;
    }

    public void setDownloadId(long id){
        downloadId = id;
    }

    public long getDownloadId(){
        return downloadId;
    }

    public void setSubtitleUrl(String url){mSubtitleUrl = url;}

    public String getSubtitleUrl(){return mSubtitleUrl;}
}
