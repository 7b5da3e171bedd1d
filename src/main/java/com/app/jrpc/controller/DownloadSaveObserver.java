/*
 * Finishes the cache download flow by reporting whether saving the downloaded file to the gallery
 * worked. It writes "1" or "0" under value in the result map owned by the DownloadCallback. It
 * replies only when a callback exists and shows a toast only when the caller asked for prompts.
 */
package com.app.jrpc.controller;

import com.app.jrpc.util.ResultUtil;
import com.app.utility.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class DownloadSaveObserver implements SingleObserver<Boolean> {
    DownloadSaveObserver(DownloadCallback download) {
        this.download = download;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onSuccess(Boolean t) {
        this.download.result.put("value", "1");
        if (this.download.callback != null) {
            this.download.callback.onResult(ResultUtil.toResult(this.download.result), null);
        }

        if (this.download.isPrompt) {
            ToastUtils.showToast("保存成功");
        }

    }

    @Override
    public void onError(Throwable e) {
        this.download.result.put("value", "0");
        if (this.download.callback != null) {
            this.download.callback.onResult(ResultUtil.toResult(this.download.result), null);
        }

        if (this.download.isPrompt) {
            ToastUtils.showToast("保存失败");
        }

    }

    final DownloadCallback download;
}
