/*
 * Keeps a NonToolbarConnectedNestedScrollView out of CoordinatorLayout nested scrolling: it turns
 * down every nested scroll that starts, on any axis and of any type, and does nothing with scroll
 * distances.
 */
package com.cytetec.application.behaviors

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytetec.application.views.NonToolbarConnectedNestedScrollView

class NonScrollingViewBehavior : CoordinatorLayout.Behavior<NonToolbarConnectedNestedScrollView>() {
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: NonToolbarConnectedNestedScrollView,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Returning false here means CoordinatorLayout will not send this behavior the later
        // nested scroll callbacks for that gesture.
        return false;
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: NonToolbarConnectedNestedScrollView,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // Nested scroll events are ignored
    }
}
