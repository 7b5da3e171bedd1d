/*
 * Adds shared page plumbing to FragmentActivity. onCreate reads launch extras for the exit
 * animation and the from-JS flag, then subscribes to the event ids named by the class's @BusId
 * annotation. onResume registers the subclass's notify Handler with AppManager once. onDestroy
 * removes that registration, cancels tracked async tasks, unregisters events and releases the
 * external handler. Callbacks for activity results and permission results are stored here and
 * cleared after they fire. For pages opened from JS, back sends the whole task to the background,
 * and repeated launches of the same intent within 500 ms are dropped.
 */
package com.app.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.manager.ActivityRecord;
import com.app.page.ExternalHandlerHost;
import app.manager.AppManager;
import com.app.page.AsyncTaskHandle;
import com.app.utility.ActivityResult;
import com.app.utility.ActivityResultCallback;
import com.app.page.callback.PageNotifyListener;
import com.app.jrpc.controller.ExternalHandler;
import com.peltemex.annotationprocessor.annotation.BusId;
import com.peltemex.common.core.permission.PermissionHelper;
import analytics.EventBus;
import analytics.EventBus.EventCallback;
import analytics.EventBus.EventSubscription;
import analytics.EventMessage;
import com.peltemex.module.tool.log.LoggerTool;
import com.tripnow.dings.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements ExternalHandlerHost, ActivityRecord {

    public static final String INTENT_EXTRA_ANIMATION_TYPE = "com.peltemex.module.base.PeltemexBaseFragmentActivity.INTENT_EXTRA_ANIMATION_TYPE";
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Set true in onResume and false in onPause.
     */
    protected boolean activityIsRunning;
    private String mPageName = "unknown_" + toString();
    /**
     * Result callbacks keyed by request code; each is removed after its result arrives.
     */
    private SparseArray<ActivityResultCallback> _activityCallbacks = new SparseArray<>();
    ExternalHandler externalHandler;
    private PermissionHelper.Listener permissionListener;
    private String animType = "";
    /**
     * Read from the launch intent and again in onNewIntent; when true, back moves the task to the
     * background instead of closing the page.
     */
    private boolean isFromJs = false;
    /**
     * Fetched once from getNotifyHandler in onResume and registered with AppManager under the
     * class name; onDestroy removes it with the same key.
     */
    private Handler mNotifyHandler;
    protected List<AsyncTaskHandle> mAsyncTasks = new ArrayList<>();
    protected List<EventSubscription> mEvents = new ArrayList<>();
    /**
     * lastClick and lastIntent remember the last launch that isFastClick let through.
     */
    private long lastClick = 0;
    private Intent lastIntent = null;

    // true when the same intent is started again within MIN_CLICK_DELAY_TIME
    private boolean isFastClick(Intent intent) {

        long currentTime = System.currentTimeMillis();

        // Intent.filterEquals compares action, data, type, component and categories but not
        // extras, so two intents that differ only in extras count as the same. A first or
        // different intent always passes and starts a new window.
        if (lastIntent == null || !lastIntent.filterEquals(intent)) {
            lastClick = currentTime;
            lastIntent = intent;
            return false;
        }

        // Example: the same intent is allowed at 1000 ms. A retry at 1300 gives 300 < 500 and is
        // dropped without moving lastClick. A retry at 1600 gives 600, so it passes and lastClick
        // becomes 1600.
        if ((currentTime - lastClick) < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClick = currentTime;
        return false;
    }

    @Override
    public void setRequestPermissionCallback(PermissionHelper.Listener callback) {
        this.permissionListener = callback;
    }

    /**
     * Cancels the tasks that are still running, skips null entries, then empties the list.
     */
    public void clearAsyncTask() {
        for (AsyncTaskHandle task : mAsyncTasks) {
            if (task != null && task.isRunning()) {
                task.cancel();
            }
        }
        mAsyncTasks.clear();
    }

    public void clearEvents() {
        for (EventSubscription e : mEvents) {
            EventBus.getInstance().unregister(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is set after super.finish(), as overridePendingTransition must
        // follow the finish call to take effect.
        if (TextUtils.equals(getAnimType(), "1")) {
            overridePendingTransition(0, R.anim.activity_close_from_top_to_bottom);
        }
    }

    @Override
    public SparseArray<ActivityResultCallback> getActivityAsyncCallback() {
        return _activityCallbacks;
    }

    protected String getAnimType() {
        return animType;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    public Handler getUiHandler() {
        return mNotifyHandler;
    }

    public boolean isFromJs() {
        return isFromJs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes registered in _activityCallbacks are answered, and the entry is
        // removed so each callback runs once.
        ActivityResultCallback callback = _activityCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(new ActivityResult(requestCode, resultCode, data));
            _activityCallbacks.remove(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        LoggerTool.d("back");
        // For a page opened from JS, back keeps this activity alive and moves its whole task to
        // the background.
        if (isFromJs) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each extra is read only when present; otherwise the animation type stays empty and
        // isFromJs stays false.
        if (intent.hasExtra(INTENT_EXTRA_ANIMATION_TYPE)) {
            animType = getIntent().getStringExtra(INTENT_EXTRA_ANIMATION_TYPE);
        }
        if (intent.hasExtra("HLActivityLauncher.INTENT_EXTRA_IS_FROM_JS")) {
            isFromJs = intent.getBooleanExtra("HLActivityLauncher.INTENT_EXTRA_IS_FROM_JS", false);
        }
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeHandler(getClass().getName(), mNotifyHandler);
        clearAsyncTask();
        clearEvents();
        if (externalHandler != null) {
            externalHandler.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the onBackPressed rule to the hardware back key; returning true consumes the
        // event.
        if (isFromJs && keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("HLActivityLauncher.INTENT_EXTRA_IS_FROM_JS")) {
            isFromJs = intent.getBooleanExtra("HLActivityLauncher.INTENT_EXTRA_IS_FROM_JS", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsRunning = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, which a cancelled request can produce, returns early and
        // keeps the listener for the next result.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (permissionListener != null) {
            permissionListener.onResult(permissions);
            // The listener fires once and must be set again before the next request.
            permissionListener = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // AppManager gets the restored bundle after the framework's own restore.
        AppManager.getInstance().dispatchRestore(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsRunning = true;

        // A handler is fetched only while none is held; if getNotifyHandler returns null, nothing
        // is registered and the next onResume tries again.
        if (mNotifyHandler == null) {
            mNotifyHandler = getNotifyHandler();
            if (mNotifyHandler != null)
                AppManager.addHandler(this.getClass().getName(), mNotifyHandler);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        AppManager.getInstance().dispatchSave(this, savedInstanceState);
    }

    protected void onBackToForeGround() {
    }

    // subscribes to every event id listed in the class's @BusId annotation
    public void registerEventBus() {
        BusId busId = getClass().getAnnotation(BusId.class);
        // Classes without @BusId, or with an empty eventId list, subscribe to nothing.
        if (busId == null || busId.eventId().length == 0) {
            return;
        }
        // One callback serves all ids and passes the event's id as the tag to handleEvent.
        EventCallback busCallback = (message, event) -> handleEvent(event.getEventId(), event);
        for (String eventId : busId.eventId()) {
            registerEventBus(eventId, busCallback, 0);
        }
    }

    public void registerEventBus(String eventId, EventCallback callback, int level) {
        // Each subscription is kept in mEvents so clearEvents can unregister it in onDestroy.
        mEvents.add(EventBus.getInstance().register(eventId, callback, level));
    }

    protected void initEvent() {
    }

    public PageNotifyListener generatePageNotifyListener() {
        return null;
    }

    public abstract Handler getNotifyHandler();

    @Override
    public Activity getSelfContext() {
        return this;
    }

    @Override
    public void setExternalHandler(ExternalHandler handler) {
        // The previous handler is released before it is replaced; the current one is released in
        // onDestroy.
        if (externalHandler != null) {
            externalHandler.release();
        }
        externalHandler = handler;
    }

    @CallSuper
    public void handleEvent(String tag, EventMessage event) {
    }

    @Override
    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A repeat of the same intent within MIN_CLICK_DELAY_TIME is dropped silently, so no
        // result arrives for its request code.
        if (isFastClick(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }
}
