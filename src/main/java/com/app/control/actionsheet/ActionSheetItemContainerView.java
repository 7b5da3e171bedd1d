/*
 * Lists action sheet rows under an optional title, in one of two modes. setSheetItems builds plain
 * rows with a sheet title shown as HTML. setTableItems builds selectable rows with a plain-text
 * table title and remembers the items and the selected index. When a table row is clicked, the
 * position becomes selectedIndex, refreshItems re-binds every row so that only that one is
 * checked, and the click listener is then notified. The listener setters walk the rows that
 * already exist, so they must be called after the matching set*Items call.
 */
package com.app.control.actionsheet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.control.LinearLayoutControlWrapView;
import com.app.control.TextViewFixTouch;
import com.tripnow.dings.R;

import java.util.List;

import model.ActionSheetItem;

/**
 * Hosts a list of action sheet items under an optional title.
 */
public class ActionSheetItemContainerView extends LinearLayoutControlWrapView {

    private final LinearLayout itemsContainer;

    private final TextViewFixTouch sheetTitleView;
    private final TextViewFixTouch tableTitleView;

    private final View titleLine;

    public interface OnItemClickListener {
        void onItemClick(AbstractSheetItemView itemView, ActionSheetItem item, int position);
    }

    private List<ActionSheetItem> items;
    private OnItemClickListener clickListener;
    /**
     * The index of the checked table row. -1, or any index outside the list, checks no row.
     */
    private int selectedIndex = -1;

    public ActionSheetItemContainerView(Context context) {
        this(context, null);
    }

    public ActionSheetItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater.inflate(R.layout.hl_action_sheet_container_view, this);

        sheetTitleView = findViewById(R.id.tv_containerSheetTitle);
        tableTitleView = findViewById(R.id.tv_containerTableTitle);

        itemsContainer = findViewById(R.id.lay_container);
        titleLine = findViewById(R.id.line_title);
    }

    /**
     * Re-binds every row before notifying the listener, so the listener sees the updated check
     * marks.
     */
    private void onSheetItemChanged(AbstractSheetItemView itemView, ActionSheetItem item, int position) {
        this.selectedIndex = position;
        refreshItems();

        if (this.clickListener != null) {
            this.clickListener.onItemClick(itemView, item, position);
        }
    }

    private void onTableItemChanged(AbstractSheetItemView itemView, ActionSheetItem item, int position) {
        this.selectedIndex = position;
        refreshItems();

        if (this.clickListener != null) {
            this.clickListener.onItemClick(itemView, item, position);
        }
    }

    public void setSheetItems(List<ActionSheetItem> items, String title) {
        itemsContainer.removeAllViews();
        setSheetTitle(title);

        // A null or empty list hides the container. setSheetItems does not store the list, so
        // refreshItems works only on table items.
        if (items != null && items.size() > 0) {
            itemsContainer.setVisibility(VISIBLE);

            int size = items.size();
            for (int i = 0; i < size; i++) {
                ActionSheetItemView view = new ActionSheetItemView(getContext());
                // Passes false for displayCheckIcon, so plain rows use ActionSheetItemView's own
                // check handling.
                view.bind(items.get(i), i != size - 1, i, false);
                itemsContainer.addView(view);
            }

        } else {
            itemsContainer.setVisibility(GONE);
        }
    }

    public void setSheetTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            sheetTitleView.setVisibility(GONE);
            tableTitleView.setVisibility(GONE);
            titleLine.setVisibility(GONE);
        }
        else {
            sheetTitleView.setTextViewHTML(title);
            sheetTitleView.setVisibility(VISIBLE);
            tableTitleView.setVisibility(GONE);
            titleLine.setVisibility(VISIBLE);
        }
    }

    public void setTableItems(List<ActionSheetItem> items, String title, int selectedIndex) {
        itemsContainer.removeAllViews();
        setTableTitle(title);

        this.items = items;
        this.selectedIndex = selectedIndex;

        if (items != null && items.size() > 0) {
            itemsContainer.setVisibility(VISIBLE);

            int size = items.size();
            for (int i = 0; i < size; i++) {
                TableActionSheetItemView view = new TableActionSheetItemView(getContext());
                ActionSheetItem item = items.get(i);
                // Only the selected item is marked here. The others keep whatever checked flag
                // they already carry until refreshItems runs.
                if (selectedIndex == i) {
                    item.setChecked(true);
                }
                view.setOnChangeListener((itemView, item1, position) -> onSheetItemChanged(itemView, item1, position));
                view.bind(item, i != size - 1, i, true);
                itemsContainer.addView(view);
            }
        } else {
            itemsContainer.setVisibility(GONE);
        }
    }

    public void setTableTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            sheetTitleView.setVisibility(GONE);
            tableTitleView.setVisibility(GONE);
            titleLine.setVisibility(GONE);
        }
        else {
            tableTitleView.setText(title);
            tableTitleView.setVisibility(VISIBLE);
            titleLine.setVisibility(VISIBLE);
            sheetTitleView.setVisibility(GONE);
        }
    }

    /**
     * Needs the list from setTableItems, and assumes that the rows in itemsContainer match it
     * one-to-one and in the same order. Every item's checked flag is rewritten from selectedIndex
     * before its row is bound again.
     */
    public void refreshItems() {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ActionSheetItem item = this.items.get(i);
            if (i == selectedIndex) {
                item.setChecked(true);
            }
            else {
                item.setChecked(false);
            }

            AbstractSheetItemView itemView = (AbstractSheetItemView) itemsContainer.getChildAt(i);
            itemView.bind(item,i != size - 1, i, true);
        }
    }

    /**
     * Casts every child to ActionSheetItemView, so this suits only rows built by setSheetItems.
     */
    public void setOnActionItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        int size = itemsContainer.getChildCount();
        for (int i = 0; i < size; i++){
            ActionSheetItemView itemView = (ActionSheetItemView)itemsContainer.getChildAt(i);
            itemView.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Replaces the change listener that setTableItems gave each row with one that has the same
     * effect: record the selection, refresh the rows, notify the listener.
     */
    public void setOnTableItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        int size = itemsContainer.getChildCount();
        for (int i = 0; i < size; i++){
            TableActionSheetItemView itemView = (TableActionSheetItemView)itemsContainer.getChildAt(i);
            itemView.setOnChangeListener((itemView1, item, position) -> onTableItemChanged(itemView1, item, position));
        }
    }
}
