/*
 * Button that swaps in FontManager's default typeface after construction, keeping only whether the
 * typeface set by the superclass was bold, then takes its paint flags from FontManager.
 */
package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.cytetec.mgoui.font.FontManager;

/**
 * Paints font for button
 * @see {@link Button}.
 */
public class CustomFontButton extends Button{

	public CustomFontButton(Context context) {
		super(context);
		applyFontStyle();
	}

	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontStyle();
	}

	public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFontStyle();
	}
	
	/**
	 * Apply font style.
	 */
	private void applyFontStyle() {
		// Runs after super so attributes such as textStyle are already applied; a null typeface is
		// treated as not bold.
		setTypeface(getTypeface() != null ? FontManager.getInstance().getDefaultTypeface(getTypeface().isBold()) : FontManager.getInstance().getDefaultTypeface(false));
		setPaintFlags(FontManager.getPaintFlags(this));
	}
}
