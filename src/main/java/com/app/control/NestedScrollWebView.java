/*
 * Makes a WebView act as a nested-scrolling child: vertical drags are turned into pre-scroll and
 * scroll deltas for a nested-scrolling parent through a NestedScrollingChildHelper, and releases
 * become fling velocities offered to that parent. onInterceptTouchEvent and onTouchEvent share the
 * drag state (lastMotionY, activePointerId, isBeingDragged, velocityTracker, nestedYOffset). A
 * DOWN starts the nested scroll and UP or CANCEL stops it. Every event still reaches the WebView's
 * own touch handling, so the page scrolls as usual. ScrollCheckHandler re-posts a delayed message
 * to itself while getScrollY keeps changing.
 */
package com.app.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import logging.Logger2;

public class NestedScrollWebView extends WebView implements NestedScrollingChild, NestedScrollingParent {
    /**
     * Distance in pixels a pointer must travel before a drag starts, read from ViewConfiguration.
     */
    private int touchSlop;
    /**
     * Filled by the helper with how far this view moved in its window during a nested dispatch;
     * index 1 is the vertical shift.
     */
    private final int[] offsetInWindow;
    private VelocityTracker velocityTracker;
    private ScrollerCompat scroller;
    private boolean isBeingDragged;
    /**
     * Reused out-array; after a pre-scroll, index 1 holds the part of the vertical delta the
     * parent consumed.
     */
    private final int[] consumedInScroll;
    /**
     * Y of the active pointer at the last handled event, corrected for window shifts so the next
     * delta is not counted twice.
     */
    private int lastMotionY;
    private float lastScrollPosition;
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;
    /**
     * Total vertical shift of this view in its window since the last DOWN; the copy fed to the
     * velocity tracker is offset by it so velocity is measured in steady coordinates.
     */
    private int nestedYOffset;
    private NestedScrollingChildHelper childHelper;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId;

    /**
     * Message code ScrollCheckHandler acts on; other codes are ignored.
     */
    private int scrollCheckWhat;
    ScrollCheckHandler scrollHandler;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        offsetInWindow = new int[2];
        consumedInScroll = new int[2];
        isBeingDragged = false;
        activePointerId = -1;
        scrollCheckWhat = 1;
        scrollHandler = new ScrollCheckHandler();

        // Over-scroll effects are turned off for this view.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initScrollerAndConfig();
        childHelper = new NestedScrollingChildHelper(this);
        // The helper only finds a parent in startNestedScroll while nested scrolling is enabled.
        setNestedScrollingEnabled(true);
    }

    /**
     * Shared end of a gesture for UP and CANCEL in onTouchEvent: clears the drag, frees the
     * tracker and ends the nested scroll.
     */
    private void endTouch() {
        isBeingDragged = false;
        recycleVelocityTracker();
        stopNestedScroll();
    }

    private void dispatchFling(int velocityY) {
        // Fling only if there is room in the fling's direction. Example: at scrollY 0 with
        // velocityY -500 (toward the top) the first clause is false, so canFling is false.
        final boolean canFling = (getScrollY() > 0 || velocityY > 0) &&
                (getScrollY() < getScrollRange() || velocityY < 0);
        // If the parent takes the whole pre-fling, nothing more happens; otherwise the parent is
        // told whether this view will fling itself.
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, canFling);
            if (canFling) {
                fling(velocityY);
            }
        }
    }

    /**
     * Used on DOWN so samples from an earlier gesture do not affect the new velocity.
     */
    private void initOrClearVelocityTracker() {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        else
            velocityTracker.clear();

    }

    private void initScrollerAndConfig() {
        scroller = ScrollerCompat.create(getContext(), null);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Unlike initOrClearVelocityTracker, keeps samples already collected.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();

    }

    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // The index of the pointer that went up is packed into the action bits.
        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (motionEvent.getPointerId(pointerIndex) == activePointerId) {
            // If the lifted pointer was index 0 the next one is index 1, otherwise index 0 takes
            // over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) motionEvent.getY(newPointerIndex);
            activePointerId = motionEvent.getPointerId(newPointerIndex);
            // Samples from the old pointer would distort velocity for the new one.
            if (velocityTracker != null)
                velocityTracker.clear();

        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velX, float velY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velX, velY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velX, float velY) {
        return this.childHelper.dispatchNestedPreFling(velX, velY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public void fling(int velocityY) {
        if (getChildCount() > 0) {
            // Visible content height. Example: height 800 with no padding and a 2000 px first
            // child gives a maximum scroll of 1200.
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int bottom = getChildAt(0).getHeight();

            // Vertical-only fling between 0 and the content overflow, allowing over-scroll of half
            // the visible height (400 px in the example above).
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, bottom - height), 0, height / 2);

            // Requests a redraw on the next animation frame.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // Declares no axes as a nested-scrolling parent, so the axis test in onInterceptTouchEvent
        // always passes.
        return 0;
    }

    /**
     * Upper bound used by springBack and by the canFling check.
     */
    int getScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    /**
     * Decides whether this view claims the gesture before its children see it. Once dragging,
     * moves are claimed immediately without further checks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }
        // Masking removes the pointer-index bits, so pointer-down and pointer-up actions match
        // their cases.
        action &= MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.lastMotionY = (int) motionEvent.getY();
                this.activePointerId = motionEvent.getPointerId(0);
                initOrClearVelocityTracker();
                this.velocityTracker.addMovement(motionEvent);
                this.scroller.computeScrollOffset();
                // Advancing the scroller first shows whether a fling is still running; touching
                // during a fling counts as dragging at once.
                this.isBeingDragged = !this.scroller.isFinished();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(motionEvent);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // No DOWN has set an active pointer for this gesture.
                if (this.activePointerId == -1)
                    break;

                int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (pointerIndex == -1) {
                    Logger2.d("NestedWebView", "Invalid pointerId=" + this.activePointerId + " in onInterceptTouchEvent");
                    break;
                }
                int y = (int) motionEvent.getY(pointerIndex);
                // Only vertical travel beyond touchSlop starts a drag. Example: slop 8, last y
                // 300, new y 290 gives 10 > 8.
                if (Math.abs(y - this.lastMotionY) > this.touchSlop && (ViewCompat.SCROLL_AXIS_VERTICAL & getNestedScrollAxes()) == 0) {
                    this.isBeingDragged = true;
                    this.lastMotionY = y;
                    ensureVelocityTracker();
                    this.velocityTracker.addMovement(motionEvent);
                    this.nestedYOffset = 0;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops ancestors from intercepting the rest of this gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.isBeingDragged = false;
                this.activePointerId = -1;
                recycleVelocityTracker();
                // springBack returns true only when the position lies outside 0..getScrollRange
                // and an animation back was started.
                if (this.scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                stopNestedScroll();
                break;
            }
        }
        // Returning true takes the remaining events of the gesture away from children.
        return this.isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        // Copy whose location is shifted for the velocity tracker; the original event goes to the
        // WebView unchanged.
        MotionEvent vtev = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no window shift.
            nestedYOffset = 0;
        }
        vtev.offsetLocation(0, nestedYOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A touch during a fling grabs it: the fling is stopped and the drag continues
                // from here.
                isBeingDragged = !scroller.isFinished();
                if (isBeingDragged) {
                    final ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                // Remember where the motion event started
                lastMotionY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly pressed pointer becomes the one tracked.
                final int index = MotionEventCompat.getActionIndex(event);
                lastMotionY = (int) event.getY(index);
                activePointerId = event.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    Logger2.d("NestedWebView", "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }

                final int y = (int) event.getY(activePointerIndex);
                // Positive when the finger moves up. Example: lastMotionY 300, y 280 gives deltaY
                // 20.
                int deltaY = lastMotionY - y;
                // The parent gets the first share; what it consumed is removed and any shift of
                // this view is folded into the offsets.
                if (dispatchNestedPreScroll(0, deltaY, consumedInScroll, offsetInWindow)) {
                    deltaY -= consumedInScroll[1];
                    vtev.offsetLocation(0, offsetInWindow[1]);
                    nestedYOffset += offsetInWindow[1];
                }
                // The slop is taken out of the first dragged delta so content does not jump.
                // Example: slop 8, deltaY 20 leaves 12; deltaY -20 leaves -12.
                if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isBeingDragged = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (isBeingDragged) {
                    // Scroll to follow the motion event
                    lastMotionY = y - offsetInWindow[1];
                    final int oldY = getScrollY();
                    // Only the bottom is clamped. Example: oldY 10, deltaY -30 gives newScrollY 0,
                    // dyConsumed -10 and dyUnconsumed -20 passed to the parent.
                    final int newScrollY = Math.max(0, oldY + deltaY);
                    final int dyConsumed = newScrollY - oldY;
                    final int dyUnconsumed = deltaY - dyConsumed;
                    // The parent's shift is removed from lastMotionY so the next delta is measured
                    // from the moved position.
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, offsetInWindow)) {
                        lastMotionY -= offsetInWindow[1];
                        vtev.offsetLocation(0, offsetInWindow[1]);
                        nestedYOffset += offsetInWindow[1];
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maximumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                    if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                        // Negated because a finger moving up has negative velocity while the
                        // content should move toward larger scrollY.
                        dispatchFling(-initialVelocity);
                    } else {
                        if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }
                }
                activePointerId = -1;
                endTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Springs back only if a drag was under way and the view has a child.
                if (isBeingDragged && getChildCount() > 0
                        && scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                activePointerId = -1;
                endTouch();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                // Reads the position of whichever pointer is now active, so the next move delta
                // starts from it.
                lastMotionY = (int) event.getY(event.findPointerIndex(activePointerId));
                break;
        }

        // After UP or CANCEL, endTouch has already recycled the tracker, so the last sample is
        // skipped.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        // The WebView's own handling runs for every event, and its result is what gets returned.
        return super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    public void setScrollListener(ScrollListener scrollListener) {
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }

    public interface ScrollListener {
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the view.
     */
    public class ScrollCheckHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != scrollCheckWhat)
                return;
            // Keep polling every 200 ms while the scroll position is still changing
            if (lastScrollPosition != getScrollY()) {
                NestedScrollWebView view = NestedScrollWebView.this;
                // Checks again in 200 ms; once the position is unchanged no message is sent and
                // polling ends.
                view.scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(view.scrollCheckWhat, null), 200);
                lastScrollPosition = getScrollY();
            }
        }
    }

}
