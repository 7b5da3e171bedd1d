package com.app.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tripnow.dings.R;

import java.util.List;

/**
 * A grid of equal-width cells, filled row by row from a data list: each cell is inflated from
 * getItemLayoutId() and bound by bindItemView. A short last row keeps the column width, unless the
 * whole list fits on the first line and gl_is_first_line_fill asks it to fill the row.
 */
public abstract class GridExtendLayout<T> extends LinearLayout {

    private final int columnNum;
    private final int horizontalSpacing;
    private final boolean firstLineFill;

    public GridExtendLayout(Context context) {
        this(context, null);
    }

    public GridExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
        // Clamped to at least one column so the i % columnNum below never divides by zero. The
        // default is 4.
        columnNum = Math.max(1, a.getInt(R.styleable.GridLayout_gl_column_num, 4));
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.GridLayout_gl_horizontal_spacing, 0);
        firstLineFill = a.getBoolean(R.styleable.GridLayout_gl_is_first_line_fill, false);
        a.recycle();
    }

    public abstract int getItemLayoutId();

    public abstract void bindItemView(T item, View view);

    public void setDataList(List<T> dataList) {
        removeAllViews();
        if (dataList == null) {
            return;
        }
        int size = dataList.size();
        // Fill applies only when the whole list fits on one line. With 4 columns, 3 items share
        // the full row width, and 5 items pad the second row instead.
        boolean fill = firstLineFill && size <= columnNum;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            int column = i % columnNum;
            if (column == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Inflating against the row without attaching it lets the item's layout attributes
            // resolve. cellParams then replaces them.
            View item = inflater.inflate(getItemLayoutId(), row, false);
            row.addView(item, cellParams(column));
            bindItemView(dataList.get(i), item);
        }
        // Empty cells keep the columns of a short last row in line with the rows above.
        if (!fill && row != null) {
            for (int column = row.getChildCount(); column < columnNum; column++) {
                row.addView(new View(getContext()), cellParams(column));
            }
        }
    }

    private LayoutParams cellParams(int column) {
        // Zero width with weight 1 splits what is left after margins equally. With 4 columns and
        // 8px spacing, 24px goes to gaps.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // Spacing goes only between cells, so the first column sits flush with the edge.
        if (column > 0) {
            lp.leftMargin = horizontalSpacing;
        }
        return lp;
    }
}
