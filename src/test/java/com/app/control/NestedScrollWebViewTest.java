/*
 * Checks how NestedScrollWebView splits a vertical drag between itself and a nested-scrolling
 * parent. `drag` builds a fresh Parent holding the web view and sends one down and one move event.
 * Parent accepts every nested scroll and sums the dyConsumed and dyUnconsumed the child reports,
 * so the test reads how the drag was shared.
 */
package com.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollWebViewTest {

    /** A scrolling parent that takes the vertical nested scroll and keeps what the child reports. */
    static class Parent extends FrameLayout {
        /**
         * Running totals over every onNestedScroll call, in pixels; the sign follows the drag
         * direction.
         */
        int consumed;
        int unconsumed;

        Parent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            // Accepting every axis makes the child dispatch its scroll to this parent, which is
            // what lets the totals fill.
            return true;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            consumed += dyConsumed;
            unconsumed += dyUnconsumed;
        }
    }

    private static Parent drag(int fromY, int toY) {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        NestedScrollWebView webView = new NestedScrollWebView(context);
        parent.addView(webView);
        // Both events share the same down time, and the move comes 10 ms later. x stays 10, so
        // only y changes.
        long now = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        webView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        return parent;
    }

    @Test
    public void atTheTopTheWebViewTakesAnUpwardDragAndLeavesADownwardOneToItsParent() {
        // The finger moves up by 200, giving dy = 500 - 300 = +200. The web view is expected to
        // report consuming it and to leave nothing over.
        Parent up = drag(500, 300);
        assertTrue(up.consumed > 0);
        assertEquals(0, up.unconsumed);

        // The finger moves down, giving dy = -200. At the top the web view consumes none of it, so
        // all of it reaches the parent as unconsumed.
        Parent down = drag(300, 500);
        assertEquals(0, down.consumed);
        assertTrue(down.unconsumed < 0);
    }
}
