/*
 * TextView that applies FontManager's default typeface and can shorten its own text to fit a line
 * limit. Constructors given attributes read android:maxLines and android:ellipsize into fields,
 * and setText records the full text. When both are set, onMeasure restores that text, measures it,
 * and cuts characters from the end with a trailing "..." until the line count fits.
 */
package com.cytetec.application.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytetec.mgoui.font.FontManager;

/**
 * The Class CustomFontTextView.
 */
public class CustomFontTextView extends TextView {
	
	/**
	 * Last text passed to setText, kept so trimming always starts again from the untrimmed text.
	 */
	CharSequence fullText;
	/**
	 * Zero means no limit, which turns trimming off in onMeasure.
	 */
	int maxLines=0;
	boolean customEllipsize=false;

	
	public CustomFontTextView(Context context) {
		super(context);
		applyFontStyle();

	}

	public CustomFontTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		applyFontStyle();
		
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines });
		maxLines = a.getInt(0, 0);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.ellipsize });
		customEllipsize = a.getBoolean(0, false);
		a.recycle();

	}

	public CustomFontTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		applyFontStyle();
		
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines });
		maxLines = a.getInt(0, 0);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.ellipsize });
		customEllipsize = a.getBoolean(0, false);
		a.recycle();

	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
	    super.setText(text, type);
	    fullText = text;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = fullText;
		final CharSequence original = fullText;
		onPreDraw();
		if (maxLines > 0 && customEllipsize) {
			if (!TextUtils.equals(getText(), original))
				super.setText(original);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// shorten the text until it fits into maxLines, appending "..."
			 while(getLineCount() > maxLines) {
		            int overflow;
		            if(getLineCount() - maxLines > 1)
		                 overflow = ((text.length()/getLineCount()) * (getLineCount() - (maxLines + 1))) + (((text.length()/getLineCount())/2));
		            else
		                overflow = 1;
		            text = text.subSequence(0, text.length() - overflow);
		            super.setText(text + "...");
		            // super.setText dispatches to the overridden setText, which has just
		            // overwritten fullText with the trimmed text, so the original is put back
		            // here.
		            fullText = original;
		            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		            onPreDraw();
		        } 
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		super.setEllipsize(where);
		// Any call, even with null, turns trimming on.
		customEllipsize=true;
	};
	
	public void setCustomEllipsized(Boolean ellipsized) {
		this.customEllipsize=ellipsized;
	}
	
	public Boolean getCustomEllipsize() {
		return customEllipsize;
	}
	
	
	private void applyFontStyle() {

		setTypeface(getTypeface() != null ? FontManager.getInstance().getDefaultTypeface(getTypeface().isBold()) : FontManager.getInstance().getDefaultTypeface(false));
		setPaintFlags(FontManager.getPaintFlags(this));
	}

}
