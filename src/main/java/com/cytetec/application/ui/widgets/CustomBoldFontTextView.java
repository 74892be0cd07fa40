package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetec.mgoui.font.FontManager;

/**
 * The Class CustomBoldFontTextView.
 */
public class CustomBoldFontTextView extends CustomFontTextView {
	
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new custom bold font text view.
	 *
	 * @param context the context
	 */
	public CustomBoldFontTextView(Context context) {
		super(context);
		this.context = context;
		// The bold font is set after super so it replaces the default face that CustomFontTextView
		// applied.
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Sbold.ttf"));

	}

	/**
	 * Instantiates a new custom bold font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public CustomBoldFontTextView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Sbold.ttf"));
	}

	/**
	 * Instantiates a new custom bold font text view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CustomBoldFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor skips the font lookup in the layout editor preview; the other two
		// always load the font.
		if (!isInEditMode()) {
			setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Sbold.ttf"));
		}

	}

}
