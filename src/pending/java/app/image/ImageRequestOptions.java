package app.image;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import a1.l_2;
import c1.j_2;

import com.bumptech.glide.h_2;

import j1.m_2;
import r1.a_2;
import r1.i_2;

/**
 * 项目级的Glide请求配置，所有配置方法均返回本类型。
 */
public final class ImageRequestOptions extends i_2 {

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@NonNull a_2<?> options) {
        return (ImageRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions d(@NonNull Class<?> type) {
        return (ImageRequestOptions) super.d(type);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions e(@NonNull j_2 strategy) {
        return (ImageRequestOptions) super.e(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions g(@NonNull m_2 downsample) {
        return (ImageRequestOptions) super.g(downsample);
    }

    @Override
    @NonNull
    public ImageRequestOptions K() {
        return (ImageRequestOptions) super.K();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions L() {
        return (ImageRequestOptions) super.L();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions M() {
        return (ImageRequestOptions) super.M();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions N() {
        return (ImageRequestOptions) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions Q(int width, int height) {
        return (ImageRequestOptions) super.Q(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions R(@NonNull h_2 priority) {
        return (ImageRequestOptions) super.R(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions V(@NonNull a1.g_2<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.V(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions W(@NonNull a1.f key) {
        return (ImageRequestOptions) super.W(key);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions X(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (ImageRequestOptions) super.X(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions Y(boolean enabled) {
        return (ImageRequestOptions) super.Y(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions Z(@NonNull l_2<Bitmap> transformation) {
        return (ImageRequestOptions) super.Z(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions d0(boolean enabled) {
        return (ImageRequestOptions) super.d0(enabled);
    }

}
