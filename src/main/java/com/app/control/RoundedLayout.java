package com.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content is clipped to rounded corners, with an optional border; the corner
 * geometry, the mask and the border come from RoundCornerHelper and the RoundedLayout attributes.
 */
public class RoundedLayout extends FrameLayout {

    /**
     * Created with the field, so it exists before init runs in the constructor.
     */
    private final RoundCornerHelper helper = new RoundCornerHelper();

    public RoundedLayout(Context context) {
        this(context, null);
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip region depends on the view's size, so it is rebuilt on every size change.
        helper.onSizeChanged(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper's masks work on alpha, so the children are drawn into their own layer first.
        int layer = canvas.saveLayer(helper.bounds, null);
        super.dispatchDraw(canvas);
        // Drawn after the children and inside their layer, so the mask cuts only the children and
        // not what lies beneath the view.
        helper.draw(canvas);
        // Restoring to the saved count composites the layer back, even if drawing left extra
        // saves.
        canvas.restoreToCount(layer);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The stroke colour can follow pressed or selected state, so it is refreshed on each state
        // change.
        helper.updateStrokeColor(this);
    }

    /** Gives all four corners the same radius in pixels; 0 makes them square. */
    public void setRadius(int radius) {
        for (int i = 0; i < helper.cornerRadii.length; i++) {
            helper.cornerRadii[i] = radius;
        }
        // The radii are changed in place, so the clip region must be recomputed before the redraw.
        helper.updateClipRegion(this);
        invalidate();
    }

    public void setStrokeColor(int color) {
        helper.strokeColor = color;
        invalidate();
    }
}
