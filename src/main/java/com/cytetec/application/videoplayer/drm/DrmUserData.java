/*
 * Holds the content, token, definition and delivery values sent as custom user data with a DRM
 * rights request, and renders them as one encoded string. The fields default to empty strings, so
 * any value left unset appears as an empty segment.
 */
package com.cytetec.application.videoplayer.drm;

import com.brabelio.fandangonow.android.utils.UriUtils;

public class DrmUserData {

  private String contentId = "";
  private String accessToken = "";
  private String definition = "";
  private String delivery = "";

  /**
   * The token is placed after "Bearer ", and the four segments are joined with '+'.
   */
  static final String PATTERN = "contentId=%s+accessToken=Bearer %s+definition=%s+delivery=%s";

  public String getAccessToken() {
    return accessToken;
  }

  public String getContentId() {
    return contentId;
  }

  public String getDefinition() {
    return definition;
  }

  public String getDelivery() {
    return delivery;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public void setDefinition(String definition) {
    this.definition = definition;
  }

  public void setDelivery(String delivery) {
    this.delivery = delivery;
  }

  @Override
  public String toString() {
    // The whole formatted string, separators included, is passed through UriUtils.encode as a
    // single value.
    return UriUtils.encode(
        String.format(
            DrmUserData.PATTERN,
            contentId,
            accessToken,
            definition,
            delivery
        )
    );
  }
}
