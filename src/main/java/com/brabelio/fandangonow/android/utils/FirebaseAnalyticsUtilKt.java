package com.brabelio.fandangonow.android.utils;

/**
 * Attribute and event names for Firebase Analytics. The string values, not the constant names, are
 * the keys stored in reports, so changing a value's spelling or casing starts a new key. Data
 * logged under the old value stays separate from data logged under the new one.
 */
public final class FirebaseAnalyticsUtilKt
{
    /**
     * Attributes that describe the video being played.
     */
    private static final String VIDEO_ATTRIBUTE_SCREEN_RESOLUTION = "Screen_resolution";
    private static final String VIDEO_ATTRIBUTE_DRM_TYPE = "DRM_type";
    private static final String VIDEO_ATTRIBUTE_POSITION = "Position";
    private static final String VIDEO_ATTRIBUTE_URL = "URL";
    private static final String VIDEO_ATTRIBUTE_TITLE = "Title";
    private static final String VIDEO_ATTRIBUTE_CONTENT_ID = "Content_id";
    private static final String VIDEO_ATTRIBUTE_CONTENT_TYPE = "Content_type";
    private static final String VIDEO_ATTRIBUTE_PURCHASE_STATUS = "Purchase_status";
    private static final String VIDEO_ATTRIBUTE_HAS_DTS = "Has_DTS";
    
    private static final String ATTRIBUTE_ERROR_MESSAGE = "Error_message";
    
    /**
     * Attributes for download progress, sizes and bitrates. Video and audio are reported
     * separately.
     */
    private static final String DOWNLOAD_ATTRIBUTE_PERCENTAGE = "Download_percentage";
    private static final String DOWNLOAD_ATTRIBUTE_STATUS = "Download_status";
    private static final String DOWNLOAD_ATTRIBUTE_MESSAGE = "Download_message";
    private static final String DOWNLOAD_ATTRIBUTE_URL = "Download_url";
    private static final String DOWNLOAD_ATTRIBUTE_VIDEO_KB_TO_DOWNLOAD = "Video_kb_to_download";
    private static final String DOWNLOAD_ATTRIBUTE_AUDIO_KB_TO_DOWNLOAD = "Audio_kb_to_download";
    private static final String DOWNLOAD_ATTRIBUTE_VIDEO_BITRATE = "Video_bitrate";
    private static final String DOWNLOAD_ATTRIBUTE_AUDIO_BITRATE = "Audio_bitrate";
    private static final String DOWNLOAD_ATTRIBUTE_VIDEO_BYTES_DOWNLOADED = "Video_bytes_downloaded";
    private static final String DOWNLOAD_ATTRIBUTE_AUDIO_BYTES_DOWNLOADED = "Audio_bytes_downloaded";
    private static final String DOWNLOAD_ATTRIBUTE_DEFINTION = "Definition";
    
    
    /**
     * Attributes attached to the Stream_Quality event.
     */
    private static final String STREAM_QUALITY_ATTRIBUTE_QUALITY = "Quality";
    private static final String STREAM_QUALITY_ATTRIBUTE_STALL_COUNT = "Stall_count";
    private static final String STREAM_QUALITY_ATTRIBUTE_STOPPED_BY_ERROR = "Stream_stopped_by_error";
    private static final String STREAM_QUALITY_ATTRIBUTE_PERCENTAGE_VIEWED = "Percentage_of_title_viewed";
    
    /**
     * Attribute attached to the Playback_stall event.
     */
    private static final String PLAYBACK_STALL_ATTRIBUTE_AVERAGE_BANDWITH = "Average_bandwith_in_mb";
    
    /**
     * Device and network attributes attached to the Network_info event.
     */
    private static final String DEVICE_ATTRIBUTE_NETWORK_TYPE = "Network_type";
    private static final String DEVICE_ATTRIBUTE_CARRIER_NAME = "Carrier_name";
    private static final String DEVICE_ATTRIBUTE_DEVICE_INFO = "Device_info";
    
    /**
     * Event names, as opposed to the attribute keys above.
     */
    private static final String STREAM_QUALITY = "Stream_Quality";
    private static final String PLAYBACK_STALL = "Playback_stall";
    private static final String NETWORK_INFO = "Network_info";
}
