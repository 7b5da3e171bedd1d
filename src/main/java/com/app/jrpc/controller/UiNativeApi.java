/*
 * Serves UI calls from a web page through the native bridge. Handlers read parameters from the
 * NativeMessage and either change the hosting activity's bars, title, colours and loading state,
 * or show a sheet or dialog. Sheets and dialogs answer later from small private callbacks, which
 * add a tapindex or a value code to the same message and send it. Many of the other handlers send
 * no reply at all. Item lists arrive as lists of string maps, and each entry becomes one
 * ActionSheetItem or TextView row, in list order.
 */
package com.app.jrpc.controller;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.app.control.SnackBarUtil;
import com.app.control.actionsheet.AbstractSheetItemView;
import com.app.jrpc.response.NativeMessage;
import com.app.utility.ColorUtils;
import com.app.utility.MapUtils;
import com.peltemex.annotationprocessor.annotation.NativeApi;

import app.dialog.DialogHelper;
import logging.Logger2;
import model.ActionSheetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless. Each handler works only on the message it receives and the activity that message
 * carries.
 */
public class UiNativeApi {
    /**
     * 底部弹出展示列表
     */
    @NativeApi
    public static void showActionSheet(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        try {
            // The cast is unchecked, so a list whose entries are not string maps fails only when
            // an entry is read. That happens inside the try, where the error is logged and no
            // reply is sent.
            List<Map<String, String>> itemList = (List<Map<String, String>>) msg.getParam("itemList");
            String title = msg.getStringParam("title");

            if (itemList == null) {
                msg.sendMissingParams();
                return;
            }

            final int size = itemList.size();
            String itemTitle;
            String color;
            String imageName;
            String enable;
            String subtitle;

            // An empty list shows nothing and sends no reply.
            if (size == 0) {
                return;
            }
            ArrayList<ActionSheetItem> items = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Map<String, String> item = itemList.get(i);
                itemTitle = MapUtils.getString(item, "title");
                color = MapUtils.getString(item, "color");
                imageName = MapUtils.getString(item, "image");
                enable = MapUtils.getString(item, "enable");
                subtitle = MapUtils.getString(item, "subtitle");
                ActionSheetItem chooserItem = new ActionSheetItem();
                chooserItem.setTitleColor(color);
                chooserItem.setSubtitle(subtitle);
                chooserItem.setTitle(itemTitle);
                chooserItem.setIcon(imageName);
                // enable is applied only when present. "1" enables the row, any other non-empty
                // value disables it, and an absent value keeps the item's default.
                if (!TextUtils.isEmpty(enable)) {
                    chooserItem.setEnabled(TextUtils.equals(enable, "1"));
                }
                items.add(chooserItem);
            }
            // The position the sheet reports for a tap becomes tapindex in the reply.
            DialogHelper.presentActionSheet(items, title, (menuSheetView, actionSheetItem, itemPosition) -> {
                onActionSheetItemTap(msg, menuSheetView, actionSheetItem, itemPosition);
            });
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * 底部弹出展示列表
     */
    @NativeApi
    public static void showViewSheet(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        try {
            String title = msg.getStringParam("title");
            String message = msg.getStringParam("message");
            String showImage = msg.getStringParam("showImage");

            // Same list checks as showActionSheet: null is reported as missing parameters, and an
            // empty list returns silently.
            List<Map<String, String>> itemList = (List<Map<String, String>>) msg.getParam("itemList");
            if (itemList == null) {
                msg.sendMissingParams();
                return;
            }
            final int size = itemList.size();
            String itemTitle;
            String color;

            if (size == 0) {
                return;
            }
            ArrayList<TextView> buttons = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Map<String, String> item = itemList.get(i);
                itemTitle = MapUtils.getString(item, "title");
                color = MapUtils.getString(item, "color");
                TextView tv = new TextView(msg.getActivity());
                tv.setText(itemTitle);
                if (!TextUtils.isEmpty(color)) {
                    // Rows with a colour string are tinted from it, and rows without one are
                    // black.
                    tv.setTextColor(ColorUtils.parseColor(color));
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                // i is copied to an effectively final local so the click lambda can capture it.
                // Counting from 0, a tap on the third row answers tapindex "2".
                int index = i;
                tv.setOnClickListener(v -> onViewSheetItemTap(msg, index, v));
                // Long titles are cut to one line with an ellipsis at the end.
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                buttons.add(tv);
            }
            // The rows, title and message are handed to DialogHelper, and nothing is sent until a
            // row is tapped.
            DialogHelper.createButtonListDialog(buttons, title, message, false, null);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * 更多选择dialog
     */
    @NativeApi
    public static void showIndexedSheet(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        try {
            List<Map<String, String>> itemList = (List<Map<String, String>>) msg.getParam("itemList");
            String title = msg.getStringParam("title");
            // currentindex is passed to showTableActionSheet as the raw string, unparsed.
            String currentIndex = msg.getStringParam("currentindex");
            if (itemList == null) {
                msg.sendMissingParams();
                return;
            }

            final int size = itemList.size();
            String itemTitle;
            String color;
            String imageName;
            String enable;
            String subtitle;

            if (size == 0) {
                return;
            }
            // Rows are built exactly as in showActionSheet, including the enable rule.
            ArrayList<ActionSheetItem> items = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Map<String, String> item = itemList.get(i);
                itemTitle = MapUtils.getString(item, "title");
                color = MapUtils.getString(item, "color");
                imageName = MapUtils.getString(item, "image");
                enable = MapUtils.getString(item, "enable");
                subtitle = MapUtils.getString(item, "subtitle");
                ActionSheetItem chooserItem = new ActionSheetItem();
                chooserItem.setTitleColor(color);
                chooserItem.setSubtitle(subtitle);
                chooserItem.setTitle(itemTitle);
                chooserItem.setIcon(imageName);
                if (!TextUtils.isEmpty(enable)) {
                    chooserItem.setEnabled(TextUtils.equals(enable, "1"));
                }
                items.add(chooserItem);
            }
            // Taps answer with tapindex as in the action sheet. A failure here is logged at warn
            // level rather than error.
            DialogHelper.showTableActionSheet(items, (menuSheetView, actionSheetItem, itemPosition) -> {
                onIndexedSheetItemTap(msg, menuSheetView, actionSheetItem, itemPosition);
            }, title, currentIndex);
        } catch (Exception e) {
            Logger2.warn(e.getMessage());
        }
    }

    /**
     * 底部信息提示条
     */
    @NativeApi
    public static void showSnackBar(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String title = msg.getStringParam("title");
        String type = msg.getStringParam("type");
        String duration = msg.getStringParam("duration");
        String bgColor = msg.getStringParam("bgColor");
        String textColor = msg.getStringParam("textColor");

        SnackBarUtil.Builder sb = new SnackBarUtil.Builder();
        // Only the title, text colour and type reach the builder. The text colour is parsed with
        // white as the default.
        sb.setContext(msg.getActivity())
                .setText(title)
                .setColor(ColorUtils.parseColorOrDefault(textColor, Color.WHITE))
                .setDuration(TextUtils.isEmpty(type) ? 16 : TextUtils.equals(type, "2") ? 18 : 16);
        SnackBarUtil.display(sb);
    }

    /**
     * 更新导航栏右边按钮
     */
    @NativeApi
    public static void updateHeaderRightBtn(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi updateHeaderRightBtn");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String action = msg.getStringParam("action");
        String icon = msg.getStringParam("icon");
        String text = msg.getStringParam("text");
        Object data = msg.getAnyParam("data");
        String color = msg.getStringParam("color");
        String type = msg.getStringParam("type");
        // data may be any parameter type and is passed through untouched along with action, icon,
        // text and colour. No reply is sent.
        msg.getActivity().updateMenu(action, icon, text, data, color);
    }

    /**
     * 更新导航栏多个按钮
     */
    @NativeApi
    public static void updateHeaderRightButtons(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi updateHeaderRightBtn");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String action = msg.getStringParam("action");
        // buttons is cast unchecked to a list of maps and handed to the activity as is. No reply
        // is sent.
        List<Map<String, Object>> buttons = (List<Map<String, Object>>) msg.getParam("buttons");
        msg.getActivity().updateMenu(action, buttons);
    }

    /**
     * update Header title
     */
    @NativeApi
    public static void updateTitle(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi updateTitle");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String text = msg.getStringParam("text");
        String textSize = msg.getStringParam("font-size");
        String fontWeight = msg.getStringParam("font-weight");
        // font-size and font-weight are passed as raw strings. The "status": "success" reply goes
        // out only after the activity call returns without throwing.
        msg.getActivity().updateTitle(text, textSize, fontWeight);
        msg.withStatusField("status", "success").sendResult();
    }

    @NativeApi
    public static void showAlertDialog(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String title = msg.getStringParam("title");
        String message = msg.getStringParam("message");
        String btnText = msg.getStringParam("btn_text");
        // The confirm button answers "1" and the cancel listener answers "0".
        DialogHelper.showConfirmDialog(msg.getActivity(), message, title, btnText, v -> onAlertConfirm(msg, v), dialog -> onAlertCancel(msg, dialog));
    }

    /**
     * 确认 取消 选择弹窗
     */
    @NativeApi
    public static void showConfirmDialog(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String title = msg.getStringParam("title");
        String message = msg.getStringParam("message");
        String yesBtnText = msg.getStringParam("yes_btn_text");
        String noBtnText = msg.getStringParam("no_btn_text");

        // The no button comes before the yes button in the helper's argument order. No answers
        // "0", yes answers "1", and the last callback answers "2".
        DialogHelper.showConfirmCancelDialogOnCancel(
                msg.getActivity(),
                title,
                message,
                noBtnText, v -> onConfirmNo(msg, v),
                yesBtnText, v -> onConfirmYes(msg, v),
                dialog -> onConfirmDismiss(msg, dialog)
        );
    }

    /**
     * Each private callback below sets one value code on the captured message and sends it.
     */
    private static void onAlertConfirm(NativeMessage msg, View v) {
        msg.withStatusField("value", "1").sendResult();
    }

    private static void onAlertCancel(NativeMessage msg, DialogInterface v) {
        msg.withStatusField("value", "0").sendResult();
    }

    private static void onConfirmNo(NativeMessage msg, View v) {
        msg.withStatusField("value", "0").sendResult();
    }

    private static void onConfirmYes(NativeMessage msg, View v) {
        msg.withStatusField("value", "1").sendResult();
    }

    private static void onConfirmDismiss(NativeMessage msg, DialogInterface v) {
        msg.withStatusField("value", "2").sendResult();
    }

    /**
     * Closing the loading dialog answers "2", the same code as dismissing a confirm dialog.
     */
    private static void onLoadingDismiss(NativeMessage msg, DialogInterface v) {
        msg.withStatusField("value", "2").sendResult();
    }

    /**
     * The sheet's position argument becomes tapindex as a decimal string. The view and the item
     * are not needed.
     */
    private static void onActionSheetItemTap(NativeMessage msg, AbstractSheetItemView menuSheetView, ActionSheetItem actionSheetItem, int itemPosition) {
        msg.withStatusField("tapindex", String.valueOf(itemPosition));
        msg.sendResult();
    }

    private static void onViewSheetItemTap(NativeMessage msg, int index, View v) {
        msg.withStatusField("tapindex", String.valueOf(index));
        msg.sendResult();
    }

    private static void onIndexedSheetItemTap(NativeMessage msg, AbstractSheetItemView menuSheetView, ActionSheetItem actionSheetItem, int itemPosition) {
        msg.withStatusField("tapindex", String.valueOf(itemPosition));
        msg.sendResult();
    }

    /**
     * 显示 etLoading
     */
    @NativeApi
    public static void showLoading(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi loading");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String show = msg.getStringParam("show");
        String text = msg.getStringParam("text");
        boolean status = false;
        try {
            // show "1" opens the loading dialog, "0" closes it, and any other value does nothing.
            // In all three cases the reply is "1" unless the activity call throws, which gives
            // "0". Dismissing the dialog itself sends a separate "2" reply through
            // onLoadingDismiss.
            if ("1".equals(show)) {
                msg.getActivity().showLoadingDialog(text, dialog -> onLoadingDismiss(msg, dialog));
            } else if ("0".equals(show)) {
                msg.getActivity().closeLoadingDialog();
            }
            status = true;
        } catch (Exception e) {
        }
        msg.withStatusField("value", status ? "1" : "0").sendResult();
    }

    /**
     * set Native Navigation Bar elevation
     */
    @NativeApi
    public static void setNavBarElevation(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        msg.getActivity().getNativeBar();
        try {
            String value = msg.getStringParam("value");
            // "0" sets elevation 0 and "1" sets 2, while other values leave the elevation as is.
            // No reply is sent.
            if (TextUtils.equals("0", value)) {
                ViewCompat.setElevation(msg.getActivity().getNativeBar(), 0);
            } else if (TextUtils.equals("1", value)) {
                ViewCompat.setElevation(msg.getActivity().getNativeBar(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NativeApi
    public static void setBarStyle(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String tintColorStyle = msg.getStringParam("tintColorStyle");
        String tintColor = msg.getStringParam("tintColor");
        String statusBarStyle = msg.getStringParam("statusBarStyle");
        String navBarTintColor = msg.getStringParam("bottomNavigationBarTintColor");
        // Each style field is applied only when non-empty, so one call can change a single setting
        // and leave the rest. Colours are parsed with white as the default. No reply is sent.
        if (!TextUtils.isEmpty(tintColor)) {
            int color = ColorUtils.parseColorOrDefault(tintColor, Color.WHITE);
            msg.getActivity().setStatusBarColor(color);
        }
        if (!TextUtils.isEmpty(statusBarStyle)) {
            msg.getActivity().setStatusBarStyle(statusBarStyle);
        }
        if (!TextUtils.isEmpty(tintColorStyle)) {
            msg.getActivity().setTintColorStyle(tintColorStyle);
        }
        if (!TextUtils.isEmpty(navBarTintColor)) {
            int color = ColorUtils.parseColorOrDefault(navBarTintColor, Color.WHITE);
            msg.getActivity().setNavigationBarColorInt(color);
        }
    }

    @NativeApi
    public static void setNavigationBarVisible(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String value = msg.getStringParam("value");
        // Only "1" shows the title bar; any other value, or none, hides it. No reply is sent.
        msg.getActivity().setTitleBarVisible("1".equals(value));
    }

    /**
     * set the page's background Color
     */
    @NativeApi
    public static void setPageBackgroundColor(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        try {
            String backgroundColor = msg.getStringParam("backgroundColor");
            // The colour is parsed with white as the default. A thrown error is only printed, and
            // no reply is sent either way.
            msg.getActivity().setBackgroundColor(ColorUtils.parseColorOrDefault(backgroundColor, Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置H5页面的PageName
     */
    @NativeApi
    public static void setPageName(@NonNull NativeMessage msg) {
        // Unlike most handlers, this one skips the no-params check and validates only pageName. An
        // empty name is reported as invalid parameters, and a valid one is set with no reply.
        String pageName = msg.getStringParam("pageName");
        if (TextUtils.isEmpty(pageName)) {
            msg.sendInvalidParams();
            return;
        }
        msg.getActivity().setPageName(pageName);
    }
}
