/*
 * Base row of an action sheet. It inflates the item layout, finds its child views and routes a row
 * click first to the item's own listener and then to the abstract onItemClick that subclasses
 * implement. bind stores the item and its position, sets clickability, then calls the overridable
 * update methods in turn to fill in the title, icon, subtitle, content state, line and check mark.
 * A row must be bound before it is clicked, because the click handler reads the stored item.
 */
package com.app.control.actionsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.app.control.LinearLayoutControlWrapView;
import com.app.control.TextViewFixTouch;
import com.app.utility.ColorUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.ViewUtils;
import com.tripnow.dings.R;

import app.manager.AppContextHolder;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import model.ActionSheetItem;

/**
 * Implements actionsheet item
 */
public abstract class AbstractSheetItemView extends LinearLayoutControlWrapView {

    TextViewFixTouch titleView;
    TextViewFixTouch subtitleView;
    ImageView iconView;
    View itemLayout;
    View contentLayout;
    View dividerLayout;
    ImageView checkView;

    protected View lineView;
    View lineShowView;
    /**
     * Stays -1 and item stays null until bind is first called.
     */
    private int position = -1;
    private ActionSheetItem item;

    public AbstractSheetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater.inflate(R.layout.hl_action_sheet_item_view, this);
        initViews();
    }

    public AbstractSheetItemView(Context context) {
        super(context);
        inflater.inflate(R.layout.hl_action_sheet_item_view, this);
        initViews();
    }

    public void initViews() {
        itemLayout = ViewUtils.findViewById(this, R.id.lay_item);
        titleView = ViewUtils.findViewById(this, R.id.tv_title);

        contentLayout = ViewUtils.findViewById(this, R.id.lay_content);

        subtitleView = ViewUtils.findViewById(this, R.id.tv_subTitle);
        dividerLayout = ViewUtils.findViewById(this, R.id.lay_line);
        lineView = ViewUtils.findViewById(this, R.id.v_line);
        lineShowView = findViewById(R.id.line_show);
        checkView = ViewUtils.findViewById(this, R.id.iv_check);
        iconView = ViewUtils.findViewById(this, R.id.iv_icon);

        // The item's own listener, if it has one, runs before the subclass hook, and it receives
        // this row view rather than the clicked child view.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getClickListener() != null) {
                    item.getClickListener().onClick(AbstractSheetItemView.this);
                }

                onItemClick(AbstractSheetItemView.this, item, position);
            }
        });
        contentLayout = findViewById(R.id.lay_content);
    }

    abstract void onItemClick(AbstractSheetItemView view, ActionSheetItem data, int position);

    public void updateCheckVisibility(ImageView checkView, ActionSheetItem data) {
        if (data.isChecked()) {
            checkView.setVisibility(VISIBLE);
        } else {
            checkView.setVisibility(GONE);
        }
    }

    /**
     * hasDivider shows or hides the divider under the row. The container passes true for every row
     * except the last.
     */
    public void bind(ActionSheetItem data, boolean hasDivider, int position, boolean displayCheckIcon) {
        this.item = data;
        this.position = position;

        // Clicks are taken only by itemLayout. A disabled item is dimmed and stops receiving the
        // click that would reach onItemClick.
        if (data.isEnabled()) {
            ViewUtils.enableClickable(itemLayout);
            contentLayout.setClickable(false);
            itemLayout.setClickable(true);
        } else {
            ViewUtils.disableClickableWithDim(itemLayout);
            itemLayout.setClickable(false);
        }

        // updateTitle also sets contentLayout's padding, and updateContentLayout then enables or
        // dims that same layout.
        updateTitle(titleView, item);
        updateIcon(iconView, item);
        updateSubtitle(subtitleView, item);
        updateContentLayout(contentLayout, item);
        updateLineVisibility(lineView, item);
        updateCheckVisibility(checkView, item);
        // When displayCheckIcon is true, this replaces whatever updateCheckVisibility chose: an
        // unchecked item becomes INVISIBLE, so the check column keeps its space across rows.
        if (displayCheckIcon) {
            if (item.isChecked()) {
                checkView.setVisibility(VISIBLE);
            }
            else {
                checkView.setVisibility(INVISIBLE);
            }
        }

        if (hasDivider) {
            dividerLayout.setVisibility(VISIBLE);
        } else {
            dividerLayout.setVisibility(GONE);
        }
    }

    public void updateIcon(ImageView iconView, ActionSheetItem data) {
        String img = data.getIcon();
        if (TextUtils.isEmpty(img)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            // An icon string starting with "http" is loaded from the network. Any other non-empty
            // string is decoded as base64 image data.
            if (img.startsWith("http") || img.startsWith("https")) {
                ImageLoader.getInstance().load(img, iconView);
            } else {
                Bitmap bitmap = BitmapUtils.base64ToBitmap(img);
                iconView.setImageBitmap(bitmap);
            }
        }
    }

    public void updateContentLayout(View contentView, ActionSheetItem data) {
        if (data.isEnabled()) {
            ViewUtils.enableView(contentView);
        } else {
            ViewUtils.disableWithDim(contentView);
        }
    }

    public void updateLineVisibility(View lineView, ActionSheetItem data) {
        // Rows with an icon keep the line's space as INVISIBLE, and rows without one collapse it
        // with GONE.
        if (TextUtils.isEmpty(data.getIcon())) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(INVISIBLE);
        }
    }

    public void updateSubtitle(TextViewFixTouch subtitleView, ActionSheetItem data) {
        String subtitle = data.getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            // The subtitle is rendered as HTML, not as plain text.
            subtitleView.setTextViewHTML(subtitle);
            subtitleView.setVisibility(VISIBLE);
        }
    }

    public void updateTitle(TextViewFixTouch titleView, ActionSheetItem data) {
        String title = data.getTitle();
        String titleColor = data.getTitleColor();

        titleView.setText(title);
        // A non-empty color string is parsed by ColorUtils. Otherwise the title falls back to
        // black, so a color from an earlier binding does not carry over.
        if (!TextUtils.isEmpty(titleColor)) {
            titleView.setTextColor(ColorUtils.parseColor(titleColor));
        } else {
            titleView.setTextColor(Color.BLACK);
        }

        // Without an icon the title is centred and the content has no padding. With an icon the
        // title is left-aligned after 15dp of left padding.
        if (TextUtils.isEmpty(data.getIcon())) {
            titleView.setGravity(Gravity.CENTER);
            contentLayout.setPadding(0, 0, 0, 0);
        } else {
            titleView.setGravity(Gravity.LEFT);
            contentLayout.setPadding(ScreenUtils.dpToPxInt(AppContextHolder.getContext(), 15), 0, 0, 0);
        }
    }
}
