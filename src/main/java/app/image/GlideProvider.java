/*
 * Returns Glide's request manager for a context, cast to the project's GlideRequests type.
 */
package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Glide薄封装，供统一图片加载入口访问。
 */
public final class GlideProvider {

    /**
     * 获取Glide请求管理器实例
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

}
