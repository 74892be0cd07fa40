package com.cytetec.mgoui.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from assets/fonts by file name, once each. init must run (the application
 * does it) before any custom-font view is made.
 */
public class FontManager {
    private static final String FONT_DIR = "fonts/";
    private static final String DEFAULT_FONT = "ProximaNova-Thin.ttf";
    private static final String DEFAULT_BOLD_FONT = "ProximaNova-Sbold.ttf";
    private static FontManager instance;

    private final AssetManager assets;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontManager(Context context) {
        assets = context.getApplicationContext().getAssets();
    }

    public static void init(Context context) {
        instance = new FontManager(context);
    }

    public static FontManager getInstance() {
        return instance;
    }

    public synchronized Typeface getTypeface(String fileName) {
        Typeface typeface = typefaces.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, FONT_DIR + fileName);
            typefaces.put(fileName, typeface);
        }
        return typeface;
    }

    public Typeface getDefaultTypeface(boolean bold) {
        return getTypeface(bold ? DEFAULT_BOLD_FONT : DEFAULT_FONT);
    }

    /** The view's paint flags with anti-aliasing and subpixel text on, so the asset fonts draw smoothly. */
    public static int getPaintFlags(TextView view) {
        return view.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
    }
}
