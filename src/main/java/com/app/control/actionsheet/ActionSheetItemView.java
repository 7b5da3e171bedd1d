/*
 * Plain action sheet row. A click is forwarded to the OnItemClickListener set through
 * setOnClickListener. That method is an overload taking the container's listener type, separate
 * from View.setOnClickListener.
 */
package com.app.control.actionsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.utility.ScreenUtils;

import model.ActionSheetItem;

/**
 * Implements actionsheet item
 */
public class ActionSheetItemView extends AbstractSheetItemView {

    private ActionSheetItemContainerView.OnItemClickListener clickListener;

    public ActionSheetItemView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public ActionSheetItemView(Context context) {
        super(context);
    }

    @Override
    public void updateLineVisibility(View lineView, ActionSheetItem data) {
        super.updateLineVisibility(lineView, data);
        // Sets a 10dp right margin on the visible line. The cast requires that view's parent to be
        // a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineShowView.getLayoutParams();
        params.rightMargin = ScreenUtils.dpToPxInt(getContext(), 10);
        lineShowView.setLayoutParams(params);
    }

    @Override
    void onItemClick(AbstractSheetItemView view, ActionSheetItem item, int position) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(view, item, position);
        }
    }

    public void setOnClickListener(ActionSheetItemContainerView.OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
