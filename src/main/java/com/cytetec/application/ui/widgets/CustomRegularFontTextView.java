package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetec.mgoui.font.FontManager;

/**
 * The Class CustomRegularFontTextView.
 */
public class CustomRegularFontTextView extends CustomFontTextView {
	
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new custom regular font text view.
	 *
	 * @param context the context
	 */
	public CustomRegularFontTextView(Context context) {
		super(context);
		this.context = context;
		// This uses the thin font file, the same one as CustomThinFontTextView. It is set after
		// super so it overrides the base default face.
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));

	}

	/**
	 * Instantiates a new custom regular font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public CustomRegularFontTextView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));
	}

	/**
	 * Instantiates a new custom regular font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CustomRegularFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Skipped in the layout editor preview, where the base default face stays. The other
		// constructors always load the font.
		if (!isInEditMode()) {
			setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));
		}

	}

}
