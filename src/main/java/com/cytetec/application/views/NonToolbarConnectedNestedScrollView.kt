/*
 * A NestedScrollView that turns nested scrolling off in each constructor, so its scrolls are not
 * passed on to a nested-scrolling parent, and that supplies NonScrollingViewBehavior when it sits
 * in a CoordinatorLayout.
 */
package com.cytetec.application.views

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.cytetec.application.behaviors.NonScrollingViewBehavior

class NonToolbarConnectedNestedScrollView : NestedScrollView, CoordinatorLayout.AttachedBehavior {
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    isNestedScrollingEnabled = false
  }
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    isNestedScrollingEnabled = false
  }
  constructor(context: Context) : super(context) {
    isNestedScrollingEnabled = false
  }
  /**
   * A new behavior is built on each call; CoordinatorLayout only asks for it when the layout
   * params set none.
   */
  override fun getBehavior(): CoordinatorLayout.Behavior<*> = NonScrollingViewBehavior()
}
