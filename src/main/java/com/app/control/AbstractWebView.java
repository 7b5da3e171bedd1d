/*
 * Wraps an Android WebView with preset settings, a page-lifecycle listener, and routing of HTML
 * file inputs either to a picker or to camera and recorder capture. Construction runs
 * initSettings, which installs an internal WebViewClient that relays to the WebViewListener and an
 * internal WebChromeClient that forwards to whatever client setWebChromeClient stored. File inputs
 * reach openFileInput, which parks the WebView's callback in one of two fields and then starts
 * either a capture or, through the abstract startFileChooser, a chooser intent. The pending
 * callback is answered later by onActivityForResult or parseResult, and each clears its field
 * after delivering. mUploadableFileTypes is shared state that both the chooser and the capture
 * step read.
 */
package com.app.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import app.image.BitmapUtils;

import com.app.activity.FileChooserActivity;
import com.app.utility.MediaUtils;
import com.app.utility.WebUtils;
import com.peltemex.module.tool.log.LoggerTool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import observer.ResultObserver;

public abstract class AbstractWebView extends NestedScrollWebView {

    /**
     * Callbacks relayed from the internal WebViewClient; one listener is held at a time, and
     * setListener replaces it.
     */
    public interface WebViewListener {
        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        /**
         * Its return value becomes the WebViewClient's answer, so true keeps the WebView from
         * loading the URL itself.
         */
        boolean shouldOverrideUrl(WebView webView, String url);
    }

    /**
     * Exact MIME strings that openCaptureIntent compares against to choose image, video or audio
     * capture.
     */
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final String VIDEO_MIME_TYPE = "video/*";
    private static final String AUDIO_MIME_TYPE = "audio/*";
    protected static final String DATABASES_SUB_FOLDER = "/databases";
    protected static final int REQUEST_CODE_FILE_PICKER = 51426;
    protected boolean mGeolocationEnabled;
    /**
     * Accepted MIME type, rewritten by each file request; createSelectFileIntent uses it as the
     * intent type and openCaptureIntent matches it exactly.
     */
    protected String mUploadableFileTypes = "*/*";
    protected int mRequestCodeFilePicker = REQUEST_CODE_FILE_PICKER;
    /**
     * Markup that loadHtml loads; it has to be set before loadHtml is called or nothing is shown.
     */
    protected String _html;
    /**
     * Client supplied through setWebChromeClient; the internal chrome client forwards most
     * callbacks to it when it is non-null and falls back to default behaviour otherwise.
     */
    protected WebChromeClient mCustomWebChromeClient;
    /**
     * Pending single-URI callback from the openFileChooser path; null when no such request waits.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending multi-URI callback from onShowFileChooser; null when no such request waits.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Last non-empty URL handed to postData.
     */
    protected String _url;
    protected int touchSlop;
    private WebViewListener _listener;
    private float mStartY;
    /**
     * Installed by initSettings; it triggers share-info extraction and relays page events to
     * _listener.
     */
    private final WebViewClient localWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Runs before the listener on every finished page, so the page's share fields are
            // requested as soon as loading ends.
            AbstractWebView.this.fetchWebShareInfo();

            if (AbstractWebView.this._listener != null) {
                AbstractWebView.this._listener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            if (AbstractWebView.this._listener != null) {
                AbstractWebView.this._listener.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            if (AbstractWebView.this._listener != null) {
                AbstractWebView.this._listener.onReceivedError(webView, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // With a listener set, its answer alone decides; the default path is used only when
            // there is none.
            if (AbstractWebView.this._listener != null) {
                return AbstractWebView.this._listener.shouldOverrideUrl(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    /**
     * Delegates to the two-argument constructor with a null attribute set.
     */
    public AbstractWebView(Context context) {
        this(context, null);

        if (isInEditMode()) {
            return;
        }

        initSettings(context);
    }

    public AbstractWebView(Context context, AttributeSet attributeSet) {
        // Passes the platform's default WebView style attribute.
        this(context, attributeSet, android.R.attr.webViewStyle);

        if (isInEditMode()) {
            return;
        }

        initSettings(context);
    }

    public AbstractWebView(Context context, AttributeSet attributeSet, int i) {
        // isInEditMode is true in the layout editor; returning there skips the settings and
        // clients that need a running app.
        super(context, attributeSet, i);

        if (isInEditMode()) {
            return;
        }

        initSettings(context);
    }

    /**
     * Builds a GET_CONTENT intent limited to openable items and typed by mUploadableFileTypes;
     * multi-select is requested only when asked for and on API 18 or newer, where
     * EXTRA_ALLOW_MULTIPLE exists.
     */
    private Intent createSelectFileIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple && Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.setType(this.mUploadableFileTypes);
        return intent;
    }

    /**
     * Picks the capture kind from the exact MIME type. For any other type, no capture is started
     * and the pending callback is answered with null.
     */
    private void openCaptureIntent(final Activity activity) {
        // For example, an accept type of "image/png" matches none of these branches and ends in
        // parseResult(null).
        if (this.mUploadableFileTypes.equals(IMAGE_MIME_TYPE)) {
            // Success hands the saved file path to parseResult, which wraps it as a file URI;
            // failure answers the pending callback with null.
            MediaUtils.captureMediaWithCallback(activity, BitmapUtils.generateImageName(".jpg"), new MediaUtils.MediaCallback() {
                @Override
                public void onSuccess(String path) {
                    AbstractWebView.this.parseResult(path);
                }

                @Override
                public void onFailure() {
                    AbstractWebView.this.parseResult(null);
                }

            }, false);
        } else if (this.mUploadableFileTypes.equals(VIDEO_MIME_TYPE)) {
            MediaUtils.captureMediaWithCallback(activity, BitmapUtils.generateImageName(".3gp"), new MediaUtils.MediaCallback() {
                @Override
                public void onSuccess(String path) {
                    AbstractWebView.this.parseResult(path);
                }

                @Override
                public void onFailure() {
                    AbstractWebView.this.parseResult(null);
                }

            }, false);
        } else if (this.mUploadableFileTypes.equals(AUDIO_MIME_TYPE)) {
            // Audio comes from an observable recorder request; onError still calls
            // parseResult(null) after the base handling, so the pending callback gets an answer.
            MediaUtils.requestRecordAudio(activity, BitmapUtils.generateImageName(".mp3")).subscribe(new ResultObserver<String>() {
                @Override
                public void onNext(String path) {
                    AbstractWebView.this.parseResult(path);
                }

                @Override
                public void onError(Throwable th) {
                    super.onError(th);
                    AbstractWebView.this.parseResult(null);
                }
            });
        } else {
            parseResult(null);
        }
    }

    /**
     * Switches both file-URL access settings together; below API 16 these setters don't exist, so
     * nothing changes.
     */
    @SuppressLint({"NewApi"})
    protected static void setAllowAccessFromFileUrls(WebSettings webSettings, boolean allowed) {
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(allowed);
            webSettings.setAllowUniversalAccessFromFileURLs(allowed);
        }
    }

    /**
     * Calls window.JSBridge.fetchWebShareInfo with the innerHTML of seven elements looked up by
     * id, in a fixed argument order. A missing element yields null from getElementById, and null
     * != undefined is false, so that argument becomes an empty string. The call needs a
     * window.JSBridge object in the page.
     */
    public void fetchWebShareInfo() {
        WebUtils.evaluateJs(this, "javascript:window.JSBridge.fetchWebShareInfo(document.getElementById('fenxiang_title')!=undefined?document.getElementById('fenxiang_title').innerHTML:'',document.getElementById('fenxiang_img')!=undefined?document.getElementById('fenxiang_img').innerHTML:'',document.getElementById('fenxiang_desc')!=undefined?document.getElementById('fenxiang_desc').innerHTML:'',document.getElementById('fenxiang_link')!=undefined?document.getElementById('fenxiang_link').innerHTML:'',document.getElementById('weibo_fenxiang_img')!=undefined?document.getElementById('weibo_fenxiang_img').innerHTML:'',document.getElementById('fenxiang_success_text')!=undefined?document.getElementById('fenxiang_success_text').innerHTML:'',document.getElementById('sharetype')!=undefined?document.getElementById('sharetype').innerHTML:'');");
    }

    /**
     * Sets focus, scroll bars, storage, zoom and access options, then installs the internal
     * WebViewClient and the forwarding WebChromeClient. The chrome client goes through
     * super.setWebChromeClient because this class's own setWebChromeClient only stores a client
     * for forwarding.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initSettings(Context context) {

        String filesDirectoryPath = context.getFilesDir().getPath();
        // Derives a databases folder as a sibling of the files directory: a files path of
        // "/a/b/files" gives "/a/b/databases".
        String databasePath = filesDirectoryPath.substring(0, filesDirectoryPath.lastIndexOf("/")) + DATABASES_SUB_FOLDER;

        try {
            // Scaled touch slop is the distance in pixels a touch may move before the system
            // treats it as a scroll.
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            setFocusable(true);
            setFocusableInTouchMode(true);
            setSaveEnabled(true);

            WebSettings settings = getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);

            // Pages loaded from file URLs may not read other file URLs or any other origin;
            // setAllowAccessFromFileUrls can change both together later.
            if (Build.VERSION.SDK_INT >= 16) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            settings.setGeolocationEnabled(true);

            if (Build.VERSION.SDK_INT < 18) {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }

            // The database path is set explicitly only below API 19, where WebSettings still used
            // it.
            if (Build.VERSION.SDK_INT < 19) {
                settings.setDatabasePath(databasePath);
            }

            // Mixed content and third-party cookies are switched on; each is a no-op below API 21.
            setMixedContentAllowed(settings, true);
            setThirdPartyCookiesEnabled(true);
            // Routes page events through localWebViewClient to _listener.
            setWebViewClient(this.localWebViewClient);

        } catch (Exception e) {

        }

        // Each override forwards to mCustomWebChromeClient when one is stored and otherwise keeps
        // the default behaviour, so the custom client can be swapped at any time after
        // construction. The file-chooser methods are the exception: they never forward and always
        // go to openFileInput.
        super.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String str, int i, String str2) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onConsoleMessage(str, i, str2);
                } else {
                    super.onConsoleMessage(str, i, str2);
                }
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onCreateWindow(webView, z, z2, message);
                }
                return super.onCreateWindow(webView, z, z2, message);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onGeolocationPermissionsHidePrompt();
                } else {
                    super.onGeolocationPermissionsHidePrompt();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onGeolocationPermissionsShowPrompt(str, callback);

                } else {
                    super.onGeolocationPermissionsShowPrompt(str, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onHideCustomView();
                } else {
                    super.onHideCustomView();
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onJsAlert(webView, str, str2, jsResult);
                }
                return super.onJsAlert(webView, str, str2, jsResult);
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onJsBeforeUnload(webView, str, str2, jsResult);
                }
                return super.onJsBeforeUnload(webView, str, str2, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onJsConfirm(webView, str, str2, jsResult);
                }
                return super.onJsConfirm(webView, str, str2, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onJsPrompt(webView, str, str2, str3, jsPromptResult);
                }
                return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
            }

            @Override
            public boolean onJsTimeout() {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onJsTimeout();
                }
                return super.onJsTimeout();
            }

            @Override
            @SuppressLint({"NewApi"})
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // Below API 21 the request is neither forwarded nor passed to the default
                // handling.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (AbstractWebView.this.mCustomWebChromeClient != null) {
                        AbstractWebView.this.mCustomWebChromeClient.onPermissionRequest(permissionRequest);
                    } else {
                        super.onPermissionRequest(permissionRequest);
                    }
                }
            }

            @Override
            @SuppressLint({"NewApi"})
            public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (AbstractWebView.this.mCustomWebChromeClient != null) {
                        AbstractWebView.this.mCustomWebChromeClient.onPermissionRequestCanceled(permissionRequest);
                    } else {
                        super.onPermissionRequestCanceled(permissionRequest);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onProgressChanged(webView, i);
                } else {
                    super.onProgressChanged(webView, i);
                }
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onReceivedIcon(webView, bitmap);
                } else {
                    super.onReceivedIcon(webView, bitmap);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String str) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onReceivedTitle(webView, str);
                } else {
                    super.onReceivedTitle(webView, str);
                }
            }

            @Override
            public void onReceivedTouchIconUrl(WebView webView, String str, boolean z) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onReceivedTouchIconUrl(webView, str, z);
                } else {
                    super.onReceivedTouchIconUrl(webView, str, z);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    AbstractWebView.this.mCustomWebChromeClient.onShowCustomView(view, customViewCallback);
                } else {
                    super.onShowCustomView(view, customViewCallback);
                }
            }

            // Returning true tells the WebView that this class owns valueCallback and will answer
            // it; below API 21 this returns false and does nothing else.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= 21) {
                    boolean multiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    Intent chooserIntent = fileChooserParams.createIntent();
                    LoggerTool.d(fileChooserParams.isCaptureEnabled());
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        AbstractWebView.this.mUploadableFileTypes = acceptTypes[0];
                    }
                    // Passes null for the single-URI callback, so only the array callback becomes
                    // pending, and hands over the WebView's own chooser intent.
                    AbstractWebView.this.openFileInput(null, valueCallback, multiple, AbstractWebView.this.mUploadableFileTypes, fileChooserParams.isCaptureEnabled(), chooserIntent);
                    return true;
                }
                return false;
            }

            // These carry no @Override, so they are reached only by a caller that looks up this
            // signature; the one- and two-argument forms fill the missing values with null.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Any non-empty capture string turns capture on; since no chooser intent is
                // passed, openFileInput builds a single-select one with createSelectFileIntent.
                AbstractWebView.this.openFileInput(valueCallback, null, false, acceptType, !TextUtils.isEmpty(capture), null);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (AbstractWebView.this.mCustomWebChromeClient != null) {
                    return AbstractWebView.this.mCustomWebChromeClient.onConsoleMessage(consoleMessage);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            @SuppressLint({"NewApi"})
            public void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
                if (Build.VERSION.SDK_INT >= 14) {
                    if (AbstractWebView.this.mCustomWebChromeClient != null) {
                        AbstractWebView.this.mCustomWebChromeClient.onShowCustomView(view, i, customViewCallback);
                    } else {
                        super.onShowCustomView(view, i, customViewCallback);
                    }
                }
            }
        });
    }

    /**
     * Fixed prompt label; subclasses can override it to change the text.
     */
    protected String getFileUploadPromptLabel() {
        return "选择一个文件";
    }

    /**
     * The markup comes from the _html field, and the base URL is the second argument; both must be
     * non-empty or nothing loads. No history URL is recorded.
     */
    public void loadHtml(String str, String str2) {
        if (!TextUtils.isEmpty(this._html) && !TextUtils.isEmpty(str2)) {
            loadDataWithBaseURL(str2, this._html, "text/html", "UTF-8", null);
        }
    }

    /**
     * A false flag, or success with a null intent, is treated as a cancel.
     */
    public void onActivityForResult(boolean success, Intent intent, int i) {
        // The single-URI callback takes precedence and receives intent.getData(); the array
        // callback is answered only when the single one is null.
        if (success) {
            if (intent != null) {
                if (this.mFileUploadCallbackFirst != null) {
                    this.mFileUploadCallbackFirst.onReceiveValue(intent.getData());
                    this.mFileUploadCallbackFirst = null;
                } else if (this.mFileUploadCallbackSecond != null) {
                    Uri[] uriArr = null;
                    try {
                        // A single pick arrives as the data string; a multi-selection arrives as
                        // ClipData, so three picked files give a three-element array. If neither
                        // is present, null is delivered.
                        if (intent.getDataString() != null) {
                            uriArr = new Uri[]{Uri.parse(intent.getDataString())};
                        } else if (Build.VERSION.SDK_INT >= 16 && intent.getClipData() != null) {
                            uriArr = new Uri[intent.getClipData().getItemCount()];
                            for (int i2 = 0; i2 < uriArr.length; i2++) {
                                uriArr[i2] = intent.getClipData().getItemAt(i2).getUri();
                            }
                        }
                    } catch (Exception e) {
                        LoggerTool.e(e.getMessage());
                    }
                    // Clearing the field after delivery means the callback is answered once here
                    // and the next request starts with nothing pending.
                    this.mFileUploadCallbackSecond.onReceiveValue(uriArr);
                    this.mFileUploadCallbackSecond = null;
                }
            } else {
                parseResult(null);
            }
        } else {
            parseResult(null);
        }
    }

    /**
     * Tear-down order: detach from the parent, stop loading, turn off JavaScript, drop the history
     * and child views, then destroy; the view must not be used after destroy.
     */
    public void onDestroy() {
        try {
            ((ViewGroup) getParent()).removeView(this);

            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            removeAllViews();
            destroy();
        } catch (Exception e) {
        }

    }

    /**
     * Logs every scroll position change after the parent class has handled it.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LoggerTool.d("l:"+l+",t:"+t+",oldl:"+oldl+",oldt:"+oldt);
    }

    /**
     * Proceeds only when the context is a FileChooserActivity that is also a FragmentActivity; in
     * every other case it returns before touching the callbacks or the MIME type.
     */
    @SuppressLint({"NewApi"})
    protected void openFileInput(ValueCallback<Uri> uriCallback, ValueCallback<Uri[]> urisCallback, boolean multiple, String mimeType, boolean capture, Intent chooserIntent) {
        Activity activity;
        Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                if (context instanceof FragmentActivity) {
                    if (context instanceof FileChooserActivity) {
                        activity = (Activity) context;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
        // A request that is still waiting gets null before its field is replaced, so the old
        // callback is answered rather than dropped.
        if (this.mFileUploadCallbackFirst != null) {
            this.mFileUploadCallbackFirst.onReceiveValue(null);
        }
        this.mFileUploadCallbackFirst = uriCallback;
        if (this.mFileUploadCallbackSecond != null) {
            this.mFileUploadCallbackSecond.onReceiveValue(null);
        }
        this.mFileUploadCallbackSecond = urisCallback;
        if (!TextUtils.isEmpty(mimeType)) {
            this.mUploadableFileTypes = mimeType;
        } else {
            this.mUploadableFileTypes = "*/*";
        }
        if (capture) {
            openCaptureIntent(activity);
        } else {
            // A chooser intent from the WebView takes priority; a GET_CONTENT intent is built only
            // when none was given.
            startFileChooser(chooserIntent == null ? createSelectFileIntent(multiple) : chooserIntent);
        }
    }

    public void popupDialog(Activity activity, boolean z) {}

    protected void parseResult(String path) {
        if (!TextUtils.isEmpty(path)) {
            Uri fileUri = Uri.fromFile(new File(path));
            if (this.mFileUploadCallbackFirst != null) {
                this.mFileUploadCallbackFirst.onReceiveValue(fileUri);
                this.mFileUploadCallbackFirst = null;
            } else if (this.mFileUploadCallbackSecond != null) {
                this.mFileUploadCallbackSecond.onReceiveValue(new Uri[]{fileUri});
                this.mFileUploadCallbackSecond = null;
            }
        } else if (this.mFileUploadCallbackFirst != null) {
            this.mFileUploadCallbackFirst.onReceiveValue(null);
            this.mFileUploadCallbackFirst = null;
        } else if (this.mFileUploadCallbackSecond != null) {
            this.mFileUploadCallbackSecond.onReceiveValue(null);
            this.mFileUploadCallbackSecond = null;
        }
    }

    /**
     * Implemented by subclasses; request(String) calls it with both maps null.
     */
    public abstract void request(String url, HashMap<String, String> hashMap, HashMap<String, String> hashMap2);

    /**
     * A non-empty body is POSTed as UTF-8 bytes, while an empty or null body turns the call into a
     * plain GET through loadUrl. An empty URL does nothing and leaves _url unchanged.
     */
    public void postData(String url, String body) {
        if (!TextUtils.isEmpty(url)) {
            this._url = url;
            if (!TextUtils.isEmpty(body)) {
                try {
                    postUrl(url, body.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadUrl(this._url);
            }
        }
    }

    public void request(String url) {
        request(url, null, null);
    }

    /**
     * CookieManager is a process-wide singleton, so this affects every WebView in the app, not
     * only this one.
     */
    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    /**
     * Requires a FragmentActivity context and otherwise returns without changing settings; the
     * path used is the activity's files directory.
     */
    @SuppressLint({"NewApi"})
    protected void setGeolocationDatabasePath() {
        Activity activity;
        Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                if (context instanceof FragmentActivity) {
                    activity = (Activity) context;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
        getSettings().setGeolocationDatabasePath(activity.getFilesDir().getPath());
    }

    /**
     * Enabling also turns on JavaScript and sets the geolocation database path. Passing false only
     * stores the flag, so settings switched on earlier stay on, including the geolocation setting
     * enabled in initSettings.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void setGeolocationEnabled(boolean enabled) {
        if (enabled) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setGeolocationEnabled(true);
            setGeolocationDatabasePath();
        }
        this.mGeolocationEnabled = enabled;
    }

    /**
     * Replaces any previous listener; with null, page events are no longer relayed.
     */
    public void setListener(WebViewListener webViewListener) {
        this._listener = webViewListener;
    }

    /**
     * Applies to this view's own settings; it is a no-op below API 21.
     */
    public void setMixedContentAllowed(boolean allowed) {
        setMixedContentAllowed(getSettings(), allowed);
    }


    /**
     * Third-party cookie acceptance is set per WebView from API 21 on; older releases skip it.
     */
    @SuppressLint({"NewApi"})
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    /**
     * openFileInput replaces this value on every request that passes its context check.
     */
    public void setUploadableFileTypes(String types) {
        this.mUploadableFileTypes = types;
    }

    /**
     * Stores the client instead of installing it, so the forwarding chrome client from
     * initSettings stays in place and file inputs keep going to openFileInput. Passing null
     * restores the default handling.
     */
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.mCustomWebChromeClient = webChromeClient;
    }

    /**
     * Allowed maps to compatibility mode, which lets some insecure resources load on secure pages;
     * disallowed maps to never allowing them. Below API 21 nothing changes.
     */
    @SuppressLint({"NewApi"})
    protected void setMixedContentAllowed(WebSettings webSettings, boolean allowed) {
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Receives the intent chosen in openFileInput; the pending callback is answered only when
     * onActivityForResult or parseResult is called later.
     */
    public abstract void startFileChooser(Intent intent);
}
