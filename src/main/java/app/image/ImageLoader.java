/*
 * Serves as a single entry point for Glide image loads. load builds RequestOptions from the
 * source's type and URL scheme, then either draws into an ImageView or submits a request without a
 * target. loadBitmapBlocking fetches a URL through Glide on a worker thread into a file cache
 * keyed by the hashed URL, then decodes it. Both methods obtain Glide's manager through
 * getRequestManager, using the view's context or the application context.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.app.utility.UrlHasher;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import files.FileUtils;
import logging.Logger2;
import app.manager.AppContextHolder;
import app.manager.AppManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载封装：统一管理Glide加载。
 */
public class ImageLoader {
    /**
     * Created lazily by getInstance. The class holds no other state, so the instance only groups
     * calls.
     */
    private static ImageLoader mInstance;

    private ImageLoader() {
    }

    /**
     * 单例模式构造ImageLoader（双重校验锁）
     *
     * @return ImageLoader的唯一实例
     */
    public static ImageLoader getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }


    /**
     * A null context falls back to the application context. If GlideProvider.with throws, this
     * returns null; the callers' chained calls then throw NullPointerException, which their catch
     * blocks log.
     */
    private static RequestManager getRequestManager(Context context) {

        RequestManager glideRequestManager = null;
        try {
            glideRequestManager = GlideProvider.with(context == null ? AppContextHolder.getContext() : context);
        } catch (Exception e) {
            // 获取失败时返回null
        }
        return glideRequestManager;
    }

    /**
     * 加载图片
     *
     * @param obj       图片来源
     * @param imageView 目标ImageView，为null时仅提交请求
     */
    public <T> void load(T obj, ImageView imageView) {

        // A view in a themed or wrapped context (a dialog's) skips these checks; Glide finds its
        // activity itself.
        if (imageView != null && imageView.getContext() instanceof Activity) {

            Activity activity = (Activity) imageView.getContext();

            // Glide rejects loads into a destroyed activity, so a finishing or destroyed activity
            // returns early without loading.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }

            // An embedded child activity is checked through its parent. An activity that
            // AppManager does not contain gets no load.
            Activity parentActivity = activity.getParent() != null ? activity.getParent() : activity;
            if (!AppManager.getInstance().containsActivity(parentActivity)) {
                return;
            }

        }

        try {

            // Non-string sources are tested through their toString, so only null and objects whose
            // string form is empty are skipped.
            if (obj != null && !TextUtils.isEmpty(String.valueOf(obj))) {

                // AUTOMATIC stays for local strings and non-string sources. http and https URLs
                // switch to RESOURCE, which keeps only the decoded, transformed result on disk,
                // not the downloaded data.
                DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;

                RequestOptions options = new RequestOptions();

                if (obj instanceof String) {

                    Uri uri = Uri.parse(String.valueOf(obj));

                    String scheme = uri.getScheme();

                    // After lowercasing, startsWith("http") matches both http and https.
                    if (!TextUtils.isEmpty(scheme) && scheme.toLowerCase().startsWith("http")) {
                        cacheStrategy = DiskCacheStrategy.RESOURCE;
                    }

                    // The case-sensitive suffix check only covers ".gif" and ".GIF"; other sources
                    // keep the default options.dontAnimate() option skipped for GIFs.
                    if (!obj.toString().endsWith(".gif") && !obj.toString().endsWith(".GIF")) {
                        options = options.dontAnimate();
                    }

                }

                options = options.diskCacheStrategy(cacheStrategy);

                // With no view, the application-context manager is used, so the request is not
                // tied to any activity's lifecycle.
                RequestBuilder<Drawable> requestBuilder = getRequestManager(imageView == null ? null : imageView.getContext()).asDrawable().load(obj).apply(options);

                if (imageView != null) {
                    requestBuilder.into(imageView);
                } else {
                    // submit() loads at the original size and its future is dropped, so this call
                    // only fills Glide's caches.
                    requestBuilder.submit();
                }
            }

        } catch (Throwable ex) {
            // Catching Throwable also catches Errors such as OutOfMemoryError, so no failure
            // inside the request reaches the caller.
            Logger2.error(ex.getMessage());
        }

    }

    /**
     * 通过URL加载{@link Bitmap}
     *
     * @param url 图片地址
     * @return 加载完成的Bitmap，失败或在主线程调用时返回null
     */
    @WorkerThread
    public Bitmap loadBitmapBlocking(String url) {

        Context context = AppContextHolder.getContext();

        if (context == null) {
            return null;
        }

        // Glide's get() blocks, so a call on the main thread returns null instead of waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            // The file name depends only on the hashed URL, so a URL fetched once is read from
            // disk on later calls. The .jpg suffix is only a name, because BitmapFactory detects
            // the format from the bytes.
            String name = UrlHasher.hash(url) + ".jpg";

            File imageFile = new File(context.getCacheDir(), name);

            if (FileUtils.fileExists(imageFile)) {
                return BitmapFactory.decodeFile(imageFile
                        .getAbsolutePath());
            }

            // asFile() yields the file in Glide's own disk cache. get() blocks until the load
            // finishes and throws on failure, which the catch turns into null.
            File requestFile = getRequestManager(AppContextHolder.getContext())
                    .asFile()
                    .load(url)
                    .submit()
                    .get();

            // The copy in the app cache stays after Glide evicts its own copy.
            FileUtils.copyFile(requestFile, imageFile, null);

            return BitmapFactory.decodeFile(imageFile
                    .getAbsolutePath());
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
        return null;
    }

}
