/*
 * Image view that draws its drawable rotated about the view's center by an angle in degrees, taken
 * from the riv_angle attribute or setAngle. It also measures itself to fit the rotated drawable's
 * bounding box, so rotated content is not clipped unless the layout sets a smaller size.
 */
package com.app.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tripnow.dings.R;

public class RotateImageView extends AppCompatImageView {

    /**
     * Rotation in degrees; any integer is accepted and reduced modulo 360 when drawn.
     */
    private int angle;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet att) {
        super(context, att);
        initAttributes(context, att);
    }

    private void initAttributes(Context context, AttributeSet att) {
        TypedArray a = context.obtainStyledAttributes(att,
                R.styleable.RotateImageView);
        // Defaults to 0 degrees.
        angle = a.getInteger(R.styleable.RotateImageView_riv_angle, 0);
        // The TypedArray must be recycled once the attribute is read.
        a.recycle();
    }

    public int getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the drawable is drawn and super.onDraw is skipped, so ImageView's own image matrix
        // and scale type are not applied here.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            canvas.save();
            // Java's % keeps the sign, so -450 becomes -90, which looks the same; the pivot uses
            // integer halves, e.g. width 101 pivots at 50.
            canvas.rotate(angle % 360, getWidth() / 2, getHeight() / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounding box of the rotated drawable: for a 100x50 image at 90 degrees this gives
        // 50x100, at 45 degrees about 106x106. A size or limit the layout sets still wins.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();
            final double theta = Math.toRadians(angle);
            final double rotateWidth = Math.abs(width * Math.cos(theta))
                    + Math.abs(height * Math.sin(theta));
            final double rotateHeight = Math.abs(width * Math.sin(theta))
                    + Math.abs(height * Math.cos(theta));
            // The doubles are truncated, e.g. 106.07 becomes 106, before resolveSize checks them
            // against the layout's measure specs.
            this.setMeasuredDimension(resolveSize((int) rotateWidth, widthMeasureSpec), resolveSize((int) rotateHeight, heightMeasureSpec));
        }
    }

    public void setAngle(int angle) {
        this.angle = angle;
        // The rotated bounds change with the angle, so the size is measured again.
        requestLayout();
        invalidate();
    }

}
