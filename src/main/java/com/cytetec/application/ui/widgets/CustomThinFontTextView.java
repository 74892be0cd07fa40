package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetec.mgoui.font.FontManager;

/**
 * The Class CustomThinFontTextView.
 */
public class CustomThinFontTextView extends CustomFontTextView {

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new custom thin font text view.
	 *
	 * @param context the context
	 */
	public CustomThinFontTextView(Context context) {
		super(context);
		this.context = context;
		// Set after super so the thin face overrides the default face that CustomFontTextView
		// applied.
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));

	}

	/**
	 * Instantiates a new custom thin font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public CustomThinFontTextView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));
	}

	/**
	 * Instantiates a new custom thin font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CustomThinFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview, the context field stays unset and the base default face is
		// kept.
		if(!isInEditMode()){
			this.context = context;
			setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Thin.ttf"));
		}

	}

}
