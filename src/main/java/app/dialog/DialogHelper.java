/*
 * Builds, and in some cases shows, the app's dialogs: action sheets, confirm and confirm-cancel
 * prompts, button lists and a loading spinner. The action sheet, confirm and list builders all
 * pass through createContainerDialog. It wraps a caller's view in a shared container layout with
 * an optional header view and cover image, pins the window to the bottom at full width, and sizes
 * it with adjustDialogHeight from the display height. Entry points take the host Activity from the
 * passed Context when it is one, or else from AppManager's current activity. They return null or
 * do nothing when that activity is missing or finishing. The click handlers attached here dismiss
 * the dialog before forwarding the click to the caller's listener. Most create methods return the
 * dialog unshown, but createActionSheet, createListDialog and createButtonListDialog call show()
 * themselves.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.control.RoundedLayout;
import com.app.control.actionsheet.AbstractSheetItemView;
import com.app.control.actionsheet.ActionSheetItemContainerView;
import com.app.utility.ResourceUtils;
import com.app.utility.TouchFeedback;
import com.app.utility.TextFormatter;
import com.app.utility.ScreenUtils;
import com.app.utility.StringNumbers;
import com.app.utility.ViewUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tripnow.dings.R;

import app.extensions.NumberKt;
import app.image.ImageLoader;
import app.manager.AppContextHolder;
import app.manager.AppManager;
import logging.Logger2;
import model.ActionSheetItem;
import spans.LinkSpans;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于dialog的一些通用方法
 */
public class DialogHelper {


    /**
     * Looks only at AppManager's current activity, never at a Context passed by a caller; the list
     * builders use it as an early guard.
     */
    private static boolean hasActiveActivity(){
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        return currentActivity!=null&& !currentActivity.isFinishing();
    }

    /**
     * 创建ActionSheet弹框
     */
    public static Dialog createActionSheet(List<ActionSheetItem> sheetItems, String message,
                                           final ActionSheetItemContainerView.OnItemClickListener listener) {
        // Action sheets always attach to the current activity, since this method takes no Context.
        final Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if(currentActivity==null||currentActivity.isFinishing()) return null;
        ActionSheetItemContainerView actionSheetItemContainerView = new ActionSheetItemContainerView(currentActivity);
        actionSheetItemContainerView.setSheetItems(sheetItems, message);
        // createViewDialog passes an empty image URL, no header and isSheet false, so this is a
        // plain bottom-pinned Dialog with the top-round background. It returns null if its own
        // activity check fails.
        final Dialog sheetDialog = createViewDialog(currentActivity, actionSheetItemContainerView);
        // The listener is set after the dialog exists so the callback can close it. The sheet is
        // dismissed first, then the caller gets the same view, item and position.
        actionSheetItemContainerView.setOnActionItemClickListener(new ActionSheetItemContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbstractSheetItemView view, ActionSheetItem sheetItem, int position) {
                if(sheetDialog!=null){
                    sheetDialog.dismiss();
                }
                if(listener!=null){
                    listener.onItemClick(view, sheetItem, position);
                }
            }
        });
        // Unlike most builders here, this one shows the dialog and also returns it.
        if (sheetDialog != null) {
            sheetDialog.show();
        }
        return sheetDialog;
    }

    /**
     * Delegates with an empty image URL, so the container hides its cover image and keeps the
     * rounded card.
     */
    public static Dialog createConfirmCancelDialog(Context context, String title, String content, CharSequence cancelText, View.OnClickListener cancel, CharSequence confirmText, View.OnClickListener confirm, DialogInterface.OnCancelListener cancelListener) {
        return createConfirmCancelDialogWithImage(context, title, content, cancelText, cancel, confirmText, confirm, cancelListener, "");
    }

    /**
     * 创建带取消和确认按钮的对话框
     * 用于 确认+取消 型的交互
     * @param title
     *            <br/>
     *            标题
     * @param content
     *            <br/>
     *            提示消息
     * @param cancelText
     *            <br/>
     *            取消按钮文字
     * @param cancel
     *            <br/>
     *            取消操作的事件处理
     * @param confirmText
     *            <br/>
     *            确认按钮的文字
     * @param confirm
     *            <br/>
     *            确认按钮的事件处理
     * @return Dialog
     * <br/>
     *         对话框对象
     */
    public static Dialog createConfirmCancelDialogWithImage(Context context, String title, String content, CharSequence cancelText, View.OnClickListener cancel, CharSequence confirmText, View.OnClickListener confirm, DialogInterface.OnCancelListener cancelListener, String imageUrl) {
        // An Activity context is used as is. Any other Context falls back to the app's current
        // activity, because the dialog is built on an activity.
        Activity currentActivity = null;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        } else {
            currentActivity = AppManager.getInstance().getCurrentActivity();
        }
        // A missing or finishing host returns null, so every caller must null-check before show().
        if (currentActivity == null) {
            return null;
        } else {
            if (currentActivity.isFinishing())
                return null;
        }
        LayoutInflater factory = LayoutInflater.from(currentActivity);
        View confirmDialogView = factory.inflate(R.layout.hl_dialog_confirm_and_cancel_template, null);
        TextView tvPrompt = confirmDialogView.findViewById(R.id.tv_prompt);
        TextView tvTitle = confirmDialogView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            // Only this builder passes the title through TextFormatter.toHalfWidth;
            // createConfirmDialog sets its title unchanged.
            tvTitle.setText(TextFormatter.toHalfWidth(title));
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvPrompt.setVisibility(View.VISIBLE);
            // Newlines become <br> before Html.fromHtml, because HTML parsing collapses raw line
            // breaks. For example, "Line1\nLine2" renders on two lines. The content is parsed as
            // HTML, so < and & in it are read as markup.
            tvPrompt.setText(Html.fromHtml(content.replace("\n", "<br>")));
            // LinkMovementMethod makes link spans in the parsed text respond to taps. The
            // resulting text is then handed to LinkSpans.applySpans along with the activity and
            // the TextView.
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvPrompt.getText();
            // The cast is guarded because getText may return a CharSequence that is not Spannable.
            if (text instanceof Spannable) {
                LinkSpans.applySpans((Spannable) text, currentActivity, tvPrompt);
            }
            // With no title the prompt is the only text, and it gets a fixed color in place of the
            // layout default.
            if(TextUtils.isEmpty(title)){
                tvPrompt.setTextColor(Color.parseColor("#262626"));
            }
        } else {
            tvPrompt.setVisibility(View.GONE);
        }

        // The inflated view is moved into the container before the buttons are wired. The later
        // findViewById calls on confirmDialogView still reach the same buttons inside the dialog.
        final Dialog dialog = createHeaderViewDialog(currentActivity, imageUrl, confirmDialogView);
        if (dialog == null) {
            return null;
        }
        //确认和取消按钮
        TextView tvConfirm = confirmDialogView.findViewById(R.id.tv_confirm);
        // An empty confirm or cancel label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the caller's handler. The handler receives the button
                // TextView itself.
                dialog.dismiss();
                if (confirm != null) {
                    confirm.onClick(tvConfirm);
                }
            }
        });

        TextView tvCancel = confirmDialogView.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(tvCancel);
                }
            }
        });
        // Only the cancel button gets the touch-feedback helper in this builder.
        TouchFeedback.attachFeedback(tvCancel);


        // The button handlers only dismiss, which does not fire an OnCancelListener. So
        // cancelListener runs only on a back press or an outside touch, which the container
        // enables.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }

        return dialog;
    }

    /**
     * 创建对话框
     * @param content               提示消息
     * @param confirmText           确认按钮文字
     * @param confirm               确认操作的事件处理
     * @return
     */
    public static Dialog createConfirmDialog(Context context, String content, String title, String confirmText, DialogInterface.OnDismissListener closed, View.OnClickListener confirm, String imageUrl) {
        // The parameter order here is content before title, the reverse of the confirm-cancel
        // builders.
        Activity currentActivity = null;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        } else {
            currentActivity = AppManager.getInstance().getCurrentActivity();
        }
        if (currentActivity == null) {
            return null;
        } else {
            if (currentActivity.isFinishing())
                return null;
        }
        // 布局
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        View confirmDialogView = inflater.inflate(R.layout.hl_dialog_confirm_template, null);
        TextView tvPrompt = confirmDialogView.findViewById(R.id.tv_prompt);
        TextView tvTitle = confirmDialogView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(Html.fromHtml(content.replace("\n", "<br>")));
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvPrompt.getText();
            if (text instanceof Spannable) {
                LinkSpans.applySpans((Spannable) text, currentActivity, tvPrompt);
            }
            if(TextUtils.isEmpty(title)){
                tvPrompt.setTextColor(Color.parseColor("#262626"));
            }
        } else {
            tvPrompt.setVisibility(View.GONE);
        }

        final Dialog dialog = createHeaderViewDialog(currentActivity, imageUrl, confirmDialogView);
        if (dialog == null) {
            return null;
        }

        //确认按钮
        TextView tvConfirm = confirmDialogView.findViewById(R.id.btn_confirm);
        // Unlike the two-button builder, an empty label falls back to the shared confirm string
        // resource.
        if (!TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        } else {
            tvConfirm.setText(ResourceUtils.getString(R.string.confirm));
        }

        // 设置按钮的onclick事件
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (confirm != null) {
                    confirm.onClick(tvConfirm);
                }
            }
        });

        // closed is an OnDismissListener, so it runs on every close path: the confirm button, back
        // press and outside touch.
        if (closed!=null) {
            dialog.setOnDismissListener(closed);
        }

        return dialog;
    }

    /**
     *
     * 创建自定义的dialog
     * @param context
     * @param customView 自定义的view
     * @return
     */
    public static Dialog createViewDialog(Context context, View customView) {
       // Theme 0 makes Dialog use the context's default dialog theme. With no image, no header and
       // isSheet false, the result is the plain rounded bottom dialog.
       return  createDialog(context, "", customView, R.drawable.hl_dialog_top_round_bg, 0, null, false);
    }


    /**
     * 创建自定义的dialog,有封面图
     * @param context
     * @param imgUrl 头部封面图url
     * @param customView 自定义的view
     * @return
     */
    public static Dialog createHeaderViewDialog(Context context, String imgUrl, View customView) {
       // Same defaults as createViewDialog plus a cover image URL; an empty URL gives the same
       // result as createViewDialog.
       return  createDialog(context, imgUrl, customView, R.drawable.hl_dialog_top_round_bg, 0, null, false);
    }

    /**
     * 创建自定义的dialog,有封面图
     * @param context
     * @param imgUrl 头部封面图url
     * @param customView 自定义的view
     * @param bgResId 背景图
     * @param theme 样式
     * @param header 顶部占位view
     * @param isSheet 是否是sheet
     * @return
     */
    public static Dialog createDialog(Context context, String imgUrl, View customView, int bgResId, int theme, View header, boolean isSheet) {
        // A maxHeight of 0 means no caller cap, so adjustDialogHeight falls back to its computed
        // limits.
        return createContainerDialog(context, imgUrl, customView, bgResId, theme, header, isSheet, 0);
    }

    /**
     * Fills the container's header slot, cover image, rounded card and content slot. It then
     * creates either a Dialog or a BottomSheetDialog and configures the window, and returns the
     * dialog unshown. A positive maxHeight fixes a plain dialog's height; 0 or less leaves the
     * height to measurement.
     */
    public static Dialog createContainerDialog(Context context, String imgUrl, View customView, int bgResId, int theme, View header, boolean isSheet, int maxHeight) {
        Activity currentActivity = null;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        } else {
            currentActivity = AppManager.getInstance().getCurrentActivity();
        }
        if (currentActivity == null) {
            return null;
        } else {
            if (currentActivity.isFinishing())
                return null;
        }
        // 布局
        LayoutInflater factory = LayoutInflater.from(currentActivity);
        View containerDialogView  = factory.inflate(R.layout.hl_dialog_container, null);
        LinearLayout layHeader = containerDialogView.findViewById(R.id.lay_header);

        // A view can have only one parent, and adding an attached view throws. So the header is
        // detached from any current parent first.
        if (header != null) {
            ViewParent headerParent = header.getParent();
            if (headerParent instanceof ViewGroup) {
                ((ViewGroup)headerParent).removeView(header);
            }
            layHeader.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layHeader.setVisibility(View.VISIBLE);
        } else {
            layHeader.setVisibility(View.GONE);
        }
        //圆角container
        RoundedLayout cardContainer = containerDialogView.findViewById(R.id.card_container);
        ImageView ivImg = ViewUtils.findViewById(containerDialogView, R.id.iv_image);
        // An empty URL hides the cover image; otherwise ImageLoader loads it into the view.
        if (TextUtils.isEmpty(imgUrl)) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(imgUrl, ivImg);
        }
        //content view容器
        LinearLayout layContent = containerDialogView.findViewById(R.id.lay_content);

        final Dialog dialog;
        if (isSheet) {
            dialog = new BottomSheetDialog(currentActivity, theme);
        } else {
            dialog = new Dialog(currentActivity, theme);
        }
        // requestWindowFeature must come before setContentView, which runs further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置点击外部可以取消
        dialog.setCanceledOnTouchOutside(true);
        // Same detach rule as the header: customView may still belong to another view tree, for
        // example one from an earlier dialog.
        ViewParent customViewParent = customView.getParent();
        if (customViewParent instanceof  ViewGroup) {
            ((ViewGroup)customViewParent).removeView(customView);
        }
        customView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layContent.addView(customView);
        // The content slot gets bgResId here. The background branch below replaces it with white
        // when a cover image is present.
        layContent.setBackgroundResource(bgResId);

        dialog.setContentView(containerDialogView);
        Window dialogWindow = dialog.getWindow();
        // 设置位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        dialogWindow.getAttributes().windowAnimations = R.style.HlBottomAnimation;
        // Width is set on the attributes object from getAttributes, the same object the animation
        // was written to.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满
        // Clearing the decor padding lets the full-width container reach the screen edges.
        dialogWindow.getDecorView().setPadding(0,0,0,0);

        // ListView content gets zero-height dividers, a transparent cache color hint and a custom
        // selector.
        if(customView instanceof ListView){
            ListView lv = (ListView) customView;
            lv.setDividerHeight(0);
            lv.setCacheColorHint(currentActivity.getResources().getColor(
                    android.R.color.transparent));
            lv.setSelector(R.drawable.peltemex_button07_bg);
        }

        // There are three background cases. With a cover image, the card loses its corner radius,
        // the window goes transparent and the content turns white. A bottom sheet makes both the
        // window and the design_bottom_sheet frame transparent. Otherwise the window itself uses
        // bgResId.
        if (!TextUtils.isEmpty(imgUrl)) {
            cardContainer.setRadius(0);
            dialog.getWindow().setBackgroundDrawable(currentActivity.getResources().getDrawable(R.drawable.hl_transparent));
            layContent.setBackgroundResource(R.color.white);
        } else if (isSheet) {
            dialog.getWindow().setBackgroundDrawable(currentActivity.getResources().getDrawable(R.drawable.hl_transparent));
            // design_bottom_sheet is the Material bottom-sheet frame, reached through the window
            // after setContentView.
            dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(currentActivity.getResources().getDrawable(R.drawable.hl_transparent));
        }  else {
            dialog.getWindow().setBackgroundDrawable(currentActivity.getResources().getDrawable(bgResId));
        }


        Display d = currentActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        // Measures customView with AT_MOST specs bounded by the display, so adjustDialogHeight can
        // read its height before any layout pass. For example, on a 1920-pixel-tall display a view
        // wanting 2500 px is limited to 1920.
        customView.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.AT_MOST));
        adjustDialogHeight(dialog, customView, d, maxHeight);

        return dialog;

    }

    /**
     * 创建一个加载对话框
     * @return
     *         对话框对象
     */
    public static Dialog createLoadingDialog(String message, Context context,boolean cancellable,  DialogInterface.OnCancelListener cancelListener) {
        // Host resolution and the finishing check match the other builders; null means no dialog.
        Activity currentActivity = null;
        if(context instanceof Activity) {
            currentActivity = (Activity) context;
        }else{
            currentActivity = AppManager.getInstance().getCurrentActivity();
        }
        if(currentActivity==null){
            return null;
        }else{
            if(currentActivity.isFinishing())
                return null;
        }
        // Uses the LoadingDialog style and its own layout rather than the container, so none of
        // the bottom placement or height logic applies.
        final Dialog loadingDialog = new Dialog(currentActivity, R.style.LoadingDialog);
        // cancellable controls back-key cancel and the close button. Touching outside never
        // cancels, whatever the flag.
        loadingDialog.setCancelable(cancellable);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置点击外部不可取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // Assigned even when null, which leaves the dialog with no cancel listener.
        loadingDialog.setOnCancelListener(cancelListener);
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.hl_normal_loading, null);

        TextView textViewLoading1 = view.findViewById(R.id.message1);
        if(TextUtils.isEmpty(message)){
            textViewLoading1.setVisibility(View.GONE);
        }else{
            textViewLoading1.setVisibility(View.VISIBLE);
            textViewLoading1.setText(message);
        }

        ImageView imageView = ViewUtils.findViewById(view, R.id.aniWait);
        // The wait animation comes from a drawable resource loaded through ImageLoader, not from a
        // URL.
        ImageLoader.getInstance().load(R.drawable.hl_dialog_anim, imageView);
        final View btnClose = view.findViewById(R.id.iv_close);
        // The close button calls cancel(), not dismiss(), so cancelListener runs when it is
        // tapped.
        if(cancellable){
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.cancel();
                }
            });
        }else{
            btnClose.setVisibility(View.GONE);
            // The listener is cleared when not cancellable, so the hidden button does nothing.
            btnClose.setOnClickListener(null);
        }
        // Feedback and the enlarged touch area are attached even when the button is hidden.
        TouchFeedback.attachFeedback(btnClose);
        TouchFeedback.expandTouchArea(btnClose);

        loadingDialog.setContentView(view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return loadingDialog;
    }

    /**
     * Bottom-sheet cap: display height minus NumberKt.dpToPx(30). If that call returns 90, a
     * 2000-pixel display gives 1910.
     */
    private static int computeMaxDialogHeight(Display d) {
        return d.getHeight() - NumberKt.dpToPx(30);
    }

    /**
     * Integer division rounds down: a 1920-pixel display gives 1280, and a 1000-pixel display
     * gives 666.
     */
    private static int computeDefaultDialogHeight(Display d) {
        return d.getHeight() * 2 / 3;
    }


    /**
     * 判断Activity是否Destroy
     */
    public static boolean isActivityValid(Activity activity) {
        // Null, destroyed and finishing activities all count as invalid.
        if (activity == null) return false;
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Only an Activity context can be valid; any other Context returns false.
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            return isActivityValid((Activity)context);
        }
        return false;
    }

    /**
     * 构造和显示列表型对话框
     * @param itemTextList <br/>
     *            列表项目
     */
    private static  Dialog createListDialog(Context context, List<TextView> itemTextList, View titleView, String content, boolean isAlert, String imgUrl) {
        // The guard checks the current activity, while inflation and styling below use the passed
        // context.
        if(!hasActiveActivity()){
            return null;
        }
        // A null or empty list returns null before anything is inflated.
        if (itemTextList == null || itemTextList.size() == 0) {
            return null;
        }
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listView = factory.inflate(R.layout.hl_dialog_list_template, null);
        LinearLayout listContainer = listView.findViewById(R.id.lay_buttons);
        TextView tvPrompt = listView.findViewById(R.id.tv_prompt);
        TextView tvTitle = listView.findViewById(R.id.tv_title);
        LinearLayout layTitle = listView.findViewById(R.id.lay_title);
        // A TextView titleView gives only its text to the template title, and empty text leaves
        // tvTitle as the layout sets it. Any other view is inserted at index 0 of the title row,
        // and the template title is hidden.
        if (titleView != null) {
            if(titleView instanceof TextView) {
                String titleStr = ((TextView)titleView).getText().toString();
                if (!TextUtils.isEmpty(titleStr)) {
                    tvTitle.setText(titleStr);
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }else{
                tvTitle.setVisibility(View.GONE);
                layTitle.addView(titleView, 0);
            }
        }
        if(!TextUtils.isEmpty(content)) {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(Html.fromHtml(content.replace("\n", "<br>")));
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvPrompt.getText();
            if (text instanceof Spannable) {
                LinkSpans.applySpans((Spannable) text,context, tvPrompt);
            }
        }else{
            tvPrompt.setVisibility(View.GONE);
        }
        if(titleView==null && TextUtils.isEmpty(content)){
            layTitle.setVisibility(View.GONE);
        }
        // Built before the loop so each button's handler can capture it. It may be null, hence the
        // checks in the handlers.
        final Dialog dialog = createHeaderViewDialog(context, imgUrl, listView);

        int itemNums = itemTextList.size();
        // Makes one button per source TextView, in list order, where the last gets the cancel
        // background and the others the confirm background. With three items, items 0 and 1 are
        // confirm-styled and item 2 is cancel-styled.
        for(int i = 0; i < itemNums; ){
            final TextView item = itemTextList.get(i);
            TextView itemView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.hl_dialog_button_height));
            // A 5 dp margin on every side. The 3 dp side padding below uses the app context rather
            // than the passed one.
            int margin = ScreenUtils.dpToPxInt(context, 5);
            lp.bottomMargin = margin;
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            lp.topMargin = margin;
            itemView.setLayoutParams(lp);
            if(i == itemNums - 1){
                itemView.setBackgroundResource(R.drawable.hl_bg_cancel_button);
            }else{
                itemView.setBackgroundResource(R.drawable.hl_bg_confirm_button);
            }
            itemView.setGravity(Gravity.CENTER);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            itemView.setPadding(ScreenUtils.dpToPxInt(AppContextHolder.getContext(), 3),0,ScreenUtils.dpToPxInt(AppContextHolder.getContext(),3),0);
            // isAlert applies fixed colors: the cancel color for the last button, a fixed value
            // for the rest. Otherwise each button copies its source TextView's color state list.
            if(isAlert){
                if (i == itemNums - 1) {
                    itemView.setTextColor(context.getResources().getColor(R.color.hl_cancel_button_text_color));
                } else {
                    itemView.setTextColor(0xFFFFFFFF);
                }

            }else {
                itemView.setTextColor(item.getTextColors());
            }
            itemView.setText(item.getText());
            // The source TextView is never displayed. Tapping the generated button dismisses the
            // dialog and then calls performClick on the source, so the source's own
            // OnClickListener runs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    item.performClick();
                }
            });
            listContainer.addView(itemView);
            i++;
        }

        // Shows the dialog itself before returning it.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 构造和显示带标题的列表型对话框
     */
    public static Dialog createTextListDialog(Context context, List<TextView> itemTextList, String title, String content, boolean isAlert, String imgUrl) {
        if(!hasActiveActivity()){
            return null;
        }
        // The title is wrapped in a new TextView so createListDialog can read it back.
        // hasActiveActivity is checked both here and inside.
        TextView titleView = new TextView(context);
        titleView.setText(title);
        return createListDialog(context,itemTextList, titleView, content, isAlert, imgUrl);
    }

    /**
     * defaultHeight is the caller's maxHeight when positive, else two thirds of the display
     * height.
     */
    private static void adjustDialogHeight(final Dialog dialog, View customView, Display d, int maxHeight) {
        int defaultHeight = maxHeight>0? maxHeight: computeDefaultDialogHeight(d);
        // For bottom sheets this sets the frame's layout height and peek height. Content taller
        // than the cap (display minus 30 dp) is clamped to the cap. Shorter content makes the
        // frame wrap, with the peek set to the measured height so all of it shows at once.
        if (dialog instanceof BottomSheetDialog) {
            View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                try {
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    final int maxDialogHeight = computeMaxDialogHeight(d);
                    if (customView.getMeasuredHeight() > maxDialogHeight) {
                        bottomSheet.getLayoutParams().height = maxDialogHeight;
                        bottomSheetBehavior.setPeekHeight(maxDialogHeight);
                    } else {
                        bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bottomSheetBehavior.setPeekHeight(customView.getMeasuredHeight());
                    }
                } catch (Throwable e) {
                    if (customView.getMeasuredHeight() > defaultHeight) {
                        bottomSheet.getLayoutParams().height = defaultHeight;
                    } else {
                        bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            }

        } else {
            // For plain dialogs, a positive maxHeight is applied as a fixed height even if the
            // content is shorter. Otherwise content taller than two thirds is clamped, so 1500 px
            // on a 1920 display becomes 1280; shorter content wraps.
            if (maxHeight>0) {
                dialog.getWindow().getAttributes().height = maxHeight;

            } else if(customView.getMeasuredHeight() > defaultHeight){
                dialog.getWindow().getAttributes().height = defaultHeight;
            } else {
                dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

    }


    /**
     * 弹出ActionSheet弹框
     */
    public static void presentActionSheet(List<ActionSheetItem> sheetItems, String title,
                                               final ActionSheetItemContainerView.OnItemClickListener listener) {
        // Same flow as createActionSheet but returns nothing, and the text argument is named
        // title.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if(currentActivity==null||currentActivity.isFinishing()) return;
        ActionSheetItemContainerView actionSheetItemContainerView = new ActionSheetItemContainerView(currentActivity);
        actionSheetItemContainerView.setSheetItems(sheetItems, title);
        final Dialog sheetDialog = createViewDialog(currentActivity, actionSheetItemContainerView);
        actionSheetItemContainerView.setOnActionItemClickListener(new ActionSheetItemContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbstractSheetItemView view, ActionSheetItem sheetItem, int position) {
                if(sheetDialog!=null){
                    sheetDialog.dismiss();
                }
                if(listener!=null){
                    listener.onItemClick(view, sheetItem, position);
                }
            }
        });
        if (sheetDialog != null) {
            sheetDialog.show();
        }
    }

    /**
     * Passes no cancel listener, so back press or outside touch closes the dialog without a
     * callback.
     */
    public static void showConfirmCancelDialog(Context context, String title, String content, String cancelText, View.OnClickListener cancel, String confirmText, View.OnClickListener confirm) {
        showConfirmCancelDialogWithCancel(context, title, content, cancelText, cancel, confirmText, confirm, null);
    }

    /**
     * 弹出带取消和确认按钮的对话框
     * 用于 确认+取消 型的交互
     * @param title
     *            <br/>
     *            标题
     * @param content
     *            <br/>
     *            提示消息
     * @param cancelText
     *            <br/>
     *            取消按钮文字
     * @param cancel
     *            <br/>
     *            取消操作的事件处理
     * @param confirmText
     *            <br/>
     *            确认按钮的文字
     * @param confirm
     *            <br/>
     *            确认按钮的事件处理
     */
    public static void showConfirmCancelDialogWithCancel(Context context, String title, String content, String cancelText, View.OnClickListener cancel, String confirmText, View.OnClickListener confirm, DialogInterface.OnCancelListener cancelListener) {
        // Uses an empty image URL and shows the dialog only if creation succeeded.
        Dialog dialog = createConfirmCancelDialogWithImage(context, title, content, cancelText, cancel, confirmText, confirm, cancelListener, "");
        if (dialog != null) {
            dialog.show();
        }


    }

    /**
     * Chooses the layout by item count. More than two gives a stacked list, which shows itself.
     * Exactly two gives a confirm-cancel dialog, and one gives a single confirm dialog. Only these
     * two small cases are made cancelable and shown in this method.
     */
    public static Dialog createButtonListDialog(List<TextView> itemList, String title, final String message, boolean isAlert, String imgUrl){
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if(activity==null||activity.isFinishing())  return null;
        if(itemList==null || itemList.size()==0) return null;
        Dialog dialog = null;
        if(itemList.size()>2){
            dialog  = createTextListDialog(activity,itemList,title,message,isAlert, imgUrl);
        } else{
            try{
                // Item 0 becomes confirm and item 1 becomes cancel; for a list [OK, Cancel], OK is
                // the confirm button.
                if(itemList.size()==2) {
                    final TextView itemCancel = itemList.get(1);
                    final TextView itemConfirm = itemList.get(0);
                    dialog = createConfirmCancelDialogWithImage(activity, title, message, itemCancel.getText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemCancel.performClick();
                        }
                    }, itemConfirm.getText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemConfirm.performClick();
                        }
                    }, null, imgUrl);

                    }else{
                    final TextView itemConfirm = itemList.get(0);
                    // The message goes first to match createConfirmDialog's content-then-title
                    // order, and the label is converted to String because that builder takes a
                    // String.
                    dialog = createConfirmDialog(activity, message, title, itemConfirm.getText().toString(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemConfirm.performClick();
                        }
                    }, imgUrl);
                }
                if(dialog!=null){
                    // Back press and outside touch can close the two small variants.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            } catch (Exception e){
                // Any exception while building or showing is logged with its message. The method
                // still returns whatever dialog was assigned, which may be null.
                Logger2.error(e.getMessage());
            }

        }

        return dialog;
    }

    /**
     * Forwards every argument unchanged to showConfirmCancelDialogWithCancel.
     */
    public static void showConfirmCancelDialogOnCancel(Context context, String title, String content, final String cancelText, final View.OnClickListener cancel, final String confirmText, final View.OnClickListener confirm, DialogInterface.OnCancelListener cancelListener) {
        showConfirmCancelDialogWithCancel(context, title, content, cancelText, cancel, confirmText, confirm, cancelListener);
    }
    public static void showConfirmDialog(Context context, String content, String title, String confirmText, View.OnClickListener confirm, DialogInterface.OnCancelListener cancelListener) {
        // Builds with no dismiss listener and no image. The cancel listener is set afterwards, and
        // since the confirm button only dismisses, it runs only on a back press or outside touch.
        Dialog dialog = createConfirmDialog(context, content, title, confirmText, null, confirm, "");
        if (dialog != null) {
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            dialog.show();
        }
    }
    /**
     * 弹出Table型ActionSheet弹框
     */
    public static void showTableActionSheet(List<ActionSheetItem> sheetItems,
                                                 final ActionSheetItemContainerView.OnItemClickListener listener, String currentName, String currentIndex) {
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if(currentActivity==null||currentActivity.isFinishing()) return;
        ActionSheetItemContainerView actionSheetItemContainerView = new ActionSheetItemContainerView(currentActivity);
        // An empty currentIndex becomes -1; any other string is converted by
        // StringNumbers.getIntOrZero.
        actionSheetItemContainerView.setTableItems(sheetItems, currentName, TextUtils.isEmpty(currentIndex)?-1: StringNumbers.getIntOrZero(currentIndex));
        final Dialog sheetDialog = createViewDialog(currentActivity, actionSheetItemContainerView);
        // Registers the table-item listener to match setTableItems. It dismisses the sheet before
        // forwarding the click, like the other action sheets.
        actionSheetItemContainerView.setOnTableItemClickListener(new ActionSheetItemContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbstractSheetItemView view, ActionSheetItem sheetItem, int position) {
                if(sheetDialog!=null){
                    sheetDialog.dismiss();
                }
                if(listener!=null){
                    listener.onItemClick(view, sheetItem, position);
                }
            }
        });
        if (sheetDialog != null) {
            sheetDialog.show();
        }
    }

}
