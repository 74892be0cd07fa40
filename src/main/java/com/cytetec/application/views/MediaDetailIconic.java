/*
 * Picks one landscape artwork URL for a title from its detail response and shows it in a header
 * image, with an optional play button and label over it. setIconic runs a fallback chain of image
 * types chosen by content type, doing each lookup through getIconicUrlByImageType. If nothing
 * matches, it falls back to a studio image and then to a bundled default drawable. It then reveals
 * the gradient and holder and calls setIconicHeight, which sizes the image and its holder to the
 * screen width at a fixed aspect ratio. The play button methods only change that button's state.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MediaDetailIconic extends RelativeLayout {
	public MediaDetailIconic(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		inflate(context, R.layout.include_media_details_iconic, this);

		mButtonIconicPlay = findViewById(R.id.iconic_play_button);

		mIconicHolder = findViewById(R.id.iconic_holder);
		mIconicImage = findViewById(R.id.iconic_image);
		mIconicPlayButtonText = findViewById(R.id.iconic_play_button_text);
		mGradient = findViewById(R.id.gradient);
	}

	private final Context mContext;
	private View mGradient;
	private View mIconicHolder;
	private TextView mIconicPlayButtonText;
	private AppCompatImageView mIconicImage;
	private ImageView mButtonIconicPlay;

	private final static String IMAGE_HORIZONTAL = "h";
	private final static String IMAGE_ICONIC = "iconic";
	private final static String IMAGE_SERIES_ICONIC = "series iconic";
	private final static String IMAGE_STUDIO_ICONIC = "studio-iconic";
	private final static String IMAGE_SEASON_ICONIC = "season iconic";
	private final static String IMAGE_EPISODE_ICONIC = "episode iconic";

	/**
	 * Returns the URL of the first image in list order whose orientation is "h" and whose type
	 * equals imageType, both ignoring case; null entries and images with an empty orientation or
	 * type are skipped. A null list or no match gives an empty string rather than null, so callers
	 * test the result with TextUtils.isEmpty.
	 */
	private String getIconicUrlByImageType(String imageType, List<DetailResponse.Image> images) {
		if (images != null) {
			for (DetailResponse.Image image : images) {
				if (image != null && !TextUtils.isEmpty(image.getOrientation()) && image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL)) {
					if (!TextUtils.isEmpty(image.getType()) && image.getType().equalsIgnoreCase(imageType)) {
						return image.getUrl();
					}
				}
			}
		}
		return "";
	}

	private void setIconicHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Both dimensions go through the same density conversion, so that factor cancels out in
		// the ratio below and only their proportion matters.
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.card_iconic_width), dm);
		// The positive-width guard keeps the division below from dividing by zero.
		if (width > 0) {
			float aspectRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.card_iconic_height), dm) / width;
			// Example: card dimensions of 320 by 180 give a ratio of 0.5625, so a display 1080
			// pixels wide yields a height of 607 once the int cast drops the fraction.
			int height = (int) (aspectRatio * DeviceUtils.getPhysicalDisplaySize(mContext).x);

			if (height > 0) {
				ViewGroup.LayoutParams params = mIconicImage.getLayoutParams();
				params.height = height;
				mIconicImage.setLayoutParams(params);

				// The holder gets the same height so its background lines up with the image.
				ViewGroup.LayoutParams paramsBackground = mIconicHolder.getLayoutParams();
				paramsBackground.height = height;
				mIconicHolder.setLayoutParams(paramsBackground);
			}
		}
	}

	public void hidePlayButton() {
		mButtonIconicPlay.setVisibility(View.GONE);
		mIconicPlayButtonText.setVisibility(View.GONE);
	}

	public void setIconic(FullDetailResponse detailResponse) {
		if (detailResponse != null) {
			// Stays null when the response has no image list; the studio lookup below then
			// receives a null list and returns an empty string, which leads to the default image.
			String iconicUrl = null;

			if (detailResponse.getImages() != null) {

				if (detailResponse.getContentType().equals(ContentType.SERIES.toString())) {
					iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, detailResponse.getImages());

				} else if (detailResponse.getContentType().equals(ContentType.SEASON.toString())) {
					iconicUrl = getIconicUrlByImageType(IMAGE_SEASON_ICONIC, detailResponse.getImages());

					// If season iconic image is not present, get series iconic
					if (TextUtils.isEmpty(iconicUrl)) {
						iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, detailResponse.getImages());
					}

				} else if (detailResponse.getContentType().equals(ContentType.EPISODE.toString())) {
					// Episodes prefer the season artwork, then the series artwork, and use their
					// own episode artwork only as the last choice.
					iconicUrl = getIconicUrlByImageType(IMAGE_SEASON_ICONIC, detailResponse.getImages());

					// Look for Series iconic
					if (TextUtils.isEmpty(iconicUrl)) {
						iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, detailResponse.getImages());
					}

					// If series iconic image is not present, get episode iconic
					if (TextUtils.isEmpty(iconicUrl)) {
						iconicUrl = getIconicUrlByImageType(IMAGE_EPISODE_ICONIC, detailResponse.getImages());
					}

				} else {
					// Movies and all other types use the plain "iconic" image; only bundles go on
					// to search their children.
					iconicUrl = getIconicUrlByImageType(IMAGE_ICONIC, detailResponse.getImages());

					if (TextUtils.isEmpty(iconicUrl) && detailResponse.getChildren() != null && detailResponse.getContentType().equals(ContentType.BUNDLE.toString())) {
						final List<DetailResponse.Child> mChildren = detailResponse.getChildren();

						// Use the first landscape image found among the bundle's children
						childrenLoop:
						for (int i = 0; i < mChildren.size(); i++) {
							final List<DetailResponse.Image> images = mChildren.get(i).getImages();

							if (images != null) {
								for (int j = 0; j < images.size(); j++) {
									// Unlike the lookups above, a child's image is taken on
									// landscape orientation alone, whatever its type; with the
									// constant on the left, a null orientation simply fails the
									// test.
									if (images.get(j) != null && IMAGE_HORIZONTAL.equalsIgnoreCase(images.get(j).getOrientation())) {
										iconicUrl = images.get(j).getUrl();

										// Stop searching once an image is found.
										break childrenLoop;
									}
								}
							}
						}
					}
				}
			}

			// Check for studio iconic, if none is found
			if (TextUtils.isEmpty(iconicUrl)) {
				// Reached for every content type, as the last source before the default drawable.
				iconicUrl = getIconicUrlByImageType(IMAGE_STUDIO_ICONIC, detailResponse.getImages());
			}

			if (!TextUtils.isEmpty(iconicUrl)) {
				ImageLoaderUtil.loadIconic(iconicUrl, mIconicImage);
			} else {
				// Set default image
				mIconicImage.setImageResource(R.drawable.default_iconic);
				// The missing case is reported with the title's id and name plus a non-fatal
				// exception, while the user still sees the default drawable.
				Crashlytics.log(String.format(Locale.US, "Missing Iconic ID: %s", detailResponse.getId()));
				Crashlytics.log(String.format(Locale.US, "Missing Iconic Title: %s", detailResponse.getTitle()));
				Crashlytics.logException(new Exception("Missing Iconic"));
			}
			mGradient.setVisibility(VISIBLE);
			mIconicHolder.setVisibility(VISIBLE);
			setIconicHeight();
		} else {
			// A null response leaves the views as they were and only reports an exception.
			Crashlytics.logException(new Exception("Response null while setting Iconic"));
		}
	}

	public void setPlayButtonEnabled(boolean b) {
		mButtonIconicPlay.setClickable(b);
		mButtonIconicPlay.setEnabled(b);
	}

	public void setPlayButtonListener(OnClickListener clickListener) {
		mButtonIconicPlay.setOnClickListener(clickListener);
		// Attaching a listener also re-enables the button, undoing an earlier
		// setPlayButtonEnabled(false).
		setPlayButtonEnabled(true);
	}

	public void setPlayButtonText(String text) {
		mIconicPlayButtonText.setText(text);
	}

	public void showPlayButton() {
		mButtonIconicPlay.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play_icon, null));
		mButtonIconicPlay.setVisibility(View.VISIBLE);
		mIconicPlayButtonText.setVisibility(View.VISIBLE);
	}
}
