/*
 * TextView subclass that sets the ProximaNova-Light typeface from FontManager over the default
 * chosen by CustomFontTextView, keeping the inherited trimming behaviour.
 */
package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cytetec.mgoui.font.FontManager;

public class CustomLightFontTextView extends CustomFontTextView {

	private Context context;

	public CustomLightFontTextView(Context context) {
		super(context);
		this.context = context;
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Light.ttf"));

	}

	public CustomLightFontTextView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Light.ttf"));
	}

	public CustomLightFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor skips the font in the layout editor, where context is also left
		// unset.
		if (!isInEditMode()) {
			this.context = context;
			setTypeface(FontManager.getInstance().getTypeface("ProximaNova-Light.ttf"));
		}

	}

}
