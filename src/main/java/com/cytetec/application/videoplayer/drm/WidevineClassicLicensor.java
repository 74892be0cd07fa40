/*
 * Acquires Widevine classic DRM licenses through the platform DrmManagerClient and reports the
 * outcome to listeners supplied by the caller. getInstance creates one shared instance under
 * DRM_LOCK. Construction stores the device provisioning state if none has been saved yet. acquire
 * stores the requested URL and the listeners under the lock, then sends a rights request. The
 * result arrives later in onInfo, where success passes the requested URL to the complete listener,
 * or in onError, where the error is mapped to a failure state. Either path clears the stored
 * state. A later acquire call replaces the listeners of an earlier one.
 */
package com.cytetec.application.videoplayer.drm;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.DeliveryType;
import com.brabelio.fandangonow.android.data.model.enums.LicenseAcquisitionState;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class WidevineClassicLicensor
    implements DrmManagerClient.OnEventListener, DrmManagerClient.OnErrorListener, DrmManagerClient.OnInfoListener {

  /**
   * getDeviceProvisionedState returns the status the plugin reports, parsed as a number, and falls
   * back to DEVICE_IS_NOT_PROVISIONED.
   */
  public static final long DEVICE_IS_PROVISIONED = 0;
  public static final long DEVICE_IS_NOT_PROVISIONED = 1;
  public static final long DEVICE_IS_PROVISIONED_SD_ONLY = 2;

  private static final long seconds_per_minute = 60;
  private static final long seconds_per_hour = seconds_per_minute * 60;
  private static final long seconds_per_day = seconds_per_hour * 24;

  public interface OnCompleteListener {
    void onComplete(String url);
  }

  public interface OnErrorListener {
    void onError(LicenseAcquisitionState state);
  }

  /**
   * Set to true in the constructor. Every DRM call below is gated on it.
   */
  private boolean nativeMode;
  private String requestedUri;
  private String playUri;
  private OnCompleteListener mCompleteListener;
  private OnErrorListener mErrorListener;
  private Context mContext;

  private DrmManagerClient drmClient;
  private static WidevineClassicLicensor instance;
  private static final Object DRM_LOCK = new Object();

  private WidevineClassicLicensor(Context context) {
    nativeMode = true;
    mContext = context;
    drmClient = new DrmManagerClient(mContext);
    // The device is queried only when the stored state is Long.MIN_VALUE. Otherwise the saved
    // value is kept.
    if (UserUtils.getWidevineProvisioningState() == Long.MIN_VALUE) {
      UserUtils.setWidevineProvisioningState(getDeviceProvisionedState());
    }
    // These registrations are what route the plugin's results into onInfo and onError below.
    if(nativeMode) {
      drmClient.setOnInfoListener(this);
      drmClient.setOnEventListener(this);
      drmClient.setOnErrorListener(this);
    }
  }

  /**
   * Only the first caller's context is kept. Contexts passed on later calls are ignored.
   */
  public static WidevineClassicLicensor getInstance(Context context) {
    synchronized (DRM_LOCK) {
      if (instance == null) {
        instance = new WidevineClassicLicensor(context);
      }
    }

    return instance;
  }

  private void acquireRights(DrmInfoRequest drmInfoRequest, String filename, DeliveryType delivery) {

    // Streams send the request directly. Other delivery types treat the filename as a local file,
    // open it, and add the descriptor's string form under FileDescriptorKey when it is valid. The
    // finally block closes the stream after the request.
    if(delivery == DeliveryType.STREAM) {
      drmClient.acquireRights(drmInfoRequest);
    } else {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(filename);

        FileDescriptor fd = fis.getFD();
        if (fd.valid())
          drmInfoRequest.put("FileDescriptorKey", fd.toString());

        drmClient.acquireRights(drmInfoRequest);
      } catch (IOException e) {
        Crashlytics.logException(new Exception("Unable to acquireLicense rights for\u00e2\u20ac\u02dc" + filename + ":File I/O error\u00e2\u20ac\u2122" + "\n"));
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
            Crashlytics.logException(e);
          }
        }
      }
    }
  }

  /**
   * The definition and delivery fields take their enum's toString form.
   */
  private DrmUserData createDrmUserData(String contentId, DefinitionType definitionType, DeliveryType deliveryType) {
    DrmUserData dud = new DrmUserData();
    dud.setDefinition(definitionType.toString());
    dud.setAccessToken(UserUtils.getAccessToken());
    dud.setContentId(contentId);
    dud.setDelivery(deliveryType.toString());
    return dud;
  }

  /**
   * Nulling the listeners makes any later or duplicate event find nothing to notify.
   */
  private void cleanup() {
    mCompleteListener = null;
    mErrorListener = null;
    requestedUri = null;
    playUri = null;
  }

  /**
   * Collects the server URL, device id, MIME type and portal name. The request builder below reads
   * only the MIME type from it.
   */
  private DrmSettings createDrmSettings() {
    String serverUrl = ConfigurationProperties.getEmmUrl();

    DrmSettings drmSettings = new DrmSettings();
    drmSettings.setDeviceId(DeviceUtils.getDeviceId());
    drmSettings.setMimeType(mContext.getString(R.string.drm_mime_type));
    drmSettings.setServerUri(serverUrl);
    drmSettings.setPortalName(mContext.getString(R.string.drm_portal_name));

    return drmSettings;
  }

  private DrmInfoRequest makeDrmRightsAcquisitionInfoRequest(String contentId,
                                                             DefinitionType definitionType,
                                                             DeliveryType deliveryType,
                                                             String urlOrOfflineFileLocation) {
    DrmUserData dud = createDrmUserData(contentId, definitionType, deliveryType);
    DrmSettings drmSettings = createDrmSettings();

    final DrmInfoRequest drmInfoRequest =
        new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
            drmSettings.getMimeType());

    drmInfoRequest.put("WVDRMServerKey", ConfigurationProperties.getEmmUrl());
    drmInfoRequest.put("WVAssetURIKey", urlOrOfflineFileLocation);
    drmInfoRequest.put("WVDeviceIDKey", DeviceUtils.getDeviceId());
    drmInfoRequest.put("WVPortalKey", mContext.getString(R.string.drm_portal_name));
    // Carries the encoded contentId, token, definition and delivery string built by DrmUserData.
    drmInfoRequest.put("WVCAUserDataKey", dud.toString());

    return drmInfoRequest;
  }

  /**
   * Sends a registration-info query. A missing info object or a null or empty status gives
   * DEVICE_IS_NOT_PROVISIONED. A status that is not numeric makes Long.parseLong throw
   * NumberFormatException.
   */
  public long getDeviceProvisionedState() {
    final DrmInfoRequest drmInfoRequest = new DrmInfoRequest(DrmInfoRequest.TYPE_REGISTRATION_INFO, mContext.getString(R.string.drm_mime_type));
    drmInfoRequest.put("WVPortalKey", mContext.getString(R.string.drm_portal_name));
    DrmInfo drmInfo = drmClient.acquireDrmInfo(drmInfoRequest);
    if (drmInfo != null) {
      String statusString = (String) drmInfo.get("WVDrmInfoRequestStatusKey");
      if (statusString != null && !statusString.equals(""))
        return Long.parseLong(statusString);
    }
    return DEVICE_IS_NOT_PROVISIONED;
  }

  /**
   * A null url does nothing and calls neither listener. The whole setup runs under DRM_LOCK, so it
   * cannot interleave with the callbacks.
   */
  public void acquire(
      String url,
      String contentId,
      DefinitionType definitionType,
      DeliveryType deliveryType,
      OnCompleteListener completeListener,
      OnErrorListener errorListener) {

    synchronized (DRM_LOCK) {
      if (url != null) {
        requestedUri = url;
        mCompleteListener = completeListener;
        mErrorListener = errorListener;

        if (nativeMode) {
          boolean canHandleRequest = false;
          try {
            // An IllegalArgumentException from canHandle leaves canHandleRequest false.
            canHandleRequest = drmClient.canHandle(Uri.parse(url), mContext.getString(R.string.drm_mime_type));
          } catch (IllegalArgumentException ignored) {
          }
          // After DEVICE_NOT_PROVISIONED is reported, the rights request is still sent, so onError
          // or onInfo may fire for it later.
          if (!canHandleRequest && errorListener != null) {
            errorListener.onError(LicenseAcquisitionState.DEVICE_NOT_PROVISIONED);
          }
          acquireRights(makeDrmRightsAcquisitionInfoRequest(contentId, definitionType, deliveryType, url), url, deliveryType
          );
        }
      }
    }
  }

  /**
   * Sends the same request through acquireDrmInfo and discards the result. No listeners are stored
   * and DRM_LOCK is not taken.
   */
  public void loadLicense(String url, String contentId, DefinitionType definitionType, DeliveryType deliveryType) {
    if (nativeMode) {
      DrmInfoRequest request =
          makeDrmRightsAcquisitionInfoRequest(contentId,
              definitionType,
              deliveryType,
              url
          );
      drmClient.acquireDrmInfo(request);
    }
  }

  @Override
  public void onEvent(DrmManagerClient drmManagerClient, DrmEvent drmEvent) {

  }

  @Override
  public void onError(DrmManagerClient drmManagerClient, DrmErrorEvent drmErrorEvent) {

    // This switch only logs. Error types not listed log nothing but still reach the listener
    // below.
    switch (drmErrorEvent.getType()) {
      case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
        Logout.d(WidevineClassicLicensor.class.toString(), "Rights not installed" + "\n");
        break;
      case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED:
        Logout.d(WidevineClassicLicensor.class.toString(), "Rights renewal not allowed" + "\n");
        break;
      case DrmErrorEvent.TYPE_NOT_SUPPORTED:
        Logout.d(WidevineClassicLicensor.class.toString(), "Not Supported" + "\n");
        break;
      case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
        Logout.d(WidevineClassicLicensor.class.toString(), "Out of Memory" + "\n");
        break;
      case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION:
        Logout.d(WidevineClassicLicensor.class.toString(), "No Internet Connection" + "\n");
        break;
      case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
        Logout.d(WidevineClassicLicensor.class.toString(), "Process DRM Info failed" + "\n");
        break;
      case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED:
        Logout.d(WidevineClassicLicensor.class.toString(), "Remove All Rights failed" + "\n");
        break;
      // Type 2008 is the one mapped to FAILED_METADATA below.
      case 2008:
        Logout.d(WidevineClassicLicensor.class.toString(), "DRM plugin was not able to locate required metadata in the content");
        break;
    }

    // Type 2008 maps to FAILED_METADATA and every other type to FAILED_NETWORK. The state is then
    // cleared, so only the first error after an acquire is reported.
    synchronized (DRM_LOCK) {
      if (mErrorListener != null) {
        if (drmErrorEvent.getType() == 2008) {
          mErrorListener.onError(LicenseAcquisitionState.FAILED_METADATA);
        } else {
          mErrorListener.onError(LicenseAcquisitionState.FAILED_NETWORK);
        }
        cleanup();
      }
    }

  }

  @Override
  public void onInfo(DrmManagerClient drmManagerClient, DrmInfoEvent drmInfoEvent) {
    // Only info events of type 3 count as completion. Every other info event is ignored.
    if (drmInfoEvent.getType() == 3) {
      synchronized (DRM_LOCK) {
        if (mCompleteListener != null) {
          // The URL given to acquire is handed to the listener as the one to play, and then the
          // stored state is cleared.
          playUri = requestedUri;
          mCompleteListener.onComplete(playUri);
          cleanup();
        }
      }
    }

  }
}
