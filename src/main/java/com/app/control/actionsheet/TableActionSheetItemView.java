/*
 * Selectable action sheet row used in table mode. A click marks its item as checked and reports
 * the row, the item and the position to the change listener, and the container then re-binds all
 * rows. It hides an unchecked check mark as INVISIBLE so its space is kept, and shows the title as
 * HTML. Unlike the base class, it leaves the title color unchanged when no color is given and sets
 * neither the title gravity nor the content padding.
 */
package com.app.control.actionsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.control.TextViewFixTouch;
import com.app.utility.ColorUtils;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import model.ActionSheetItem;

/**
 * Implements actionsheet item
 */
public class TableActionSheetItemView extends AbstractSheetItemView {

    public interface OnChangeListener {
        void onChange(AbstractSheetItemView itemView, ActionSheetItem item, int position);
    }

    private OnChangeListener changeListener;

    public TableActionSheetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableActionSheetItemView(Context context) {
        super(context);
    }

    @Override
    public void updateCheckVisibility(ImageView checkView, ActionSheetItem data) {
        if (data.isChecked()) {
            checkView.setVisibility(VISIBLE);
        } else {
            checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateIcon(ImageView iconView, ActionSheetItem data) {
        String img = data.getIcon();
        if (TextUtils.isEmpty(img)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            if (img.startsWith("http") || img.startsWith("https")) {
                ImageLoader.getInstance().load(img, iconView);
            } else {
                Bitmap bitmap = BitmapUtils.base64ToBitmap(img);
                iconView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void updateSubtitle(TextViewFixTouch subtitleView, ActionSheetItem data) {
        String subtitle = data.getSubtitle();

        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setTextViewHTML(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTitle(TextViewFixTouch titleView, ActionSheetItem data) {
        String title = data.getTitle();
        String titleColor = data.getTitleColor();
        titleView.setTextViewHTML(title);
        if (!TextUtils.isEmpty(titleColor)) {
            titleView.setTextColor(ColorUtils.parseColor(titleColor));
        }
    }

    @Override
    void onItemClick(AbstractSheetItemView view, ActionSheetItem item, int position) {
        // Only this item is set to checked here. Unchecking the others is done by the listener,
        // through the container's refreshItems.
        item.setChecked(true);

        if (changeListener != null) {
            changeListener.onChange(view, item, position);
        }
    }

    public void setOnChangeListener(TableActionSheetItemView.OnChangeListener listener) {
        this.changeListener = listener;
    }

}
