/*
 * EditText that, after each constructor's super call, replaces its typeface with FontManager's
 * default of the same weight, bold or not, and sets its paint flags from FontManager.
 */
package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cytetec.mgoui.font.FontManager;

/**
 * @see {@link EditText}.
 */
public class CustomFontEditTextView extends EditText{

	public CustomFontEditTextView(Context context) {
		super(context);
		applyFontStyle();
	}

	public CustomFontEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontStyle();
	}

	public CustomFontEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFontStyle();
	}
	
	
	private void applyFontStyle() {

		// getTypeface() may be null here, in which case the non-bold default is chosen.
		setTypeface(getTypeface() != null ? FontManager.getInstance().getDefaultTypeface(getTypeface().isBold()) : FontManager.getInstance().getDefaultTypeface(false));
		setPaintFlags(FontManager.getPaintFlags(this));
	}
}
