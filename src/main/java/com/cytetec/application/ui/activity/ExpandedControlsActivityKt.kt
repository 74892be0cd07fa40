/*
 * Applies a text style through the single-argument setTextAppearance on API 23 and newer, and
 * through the context-taking overload below that.
 */
@file:JvmName("ExpandedControlsActivityKt")

package com.cytetec.application.ui.activity

import android.content.Context
import android.widget.TextView

import androidx.annotation.StyleRes

fun TextView.setTextAppearanceV21(context: Context, @StyleRes styleId: Int) =
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        setTextAppearance(styleId)
    } else {
        setTextAppearance(context, styleId)
    }
