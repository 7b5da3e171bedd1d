/*
 * Native-bridge handlers for page navigation: closing the current page or a run of web pages,
 * opening a URL in a new routed web page, probing whether a URL loads, listing and closing pages
 * by name or count, and finishing with a callback URL as the activity result. URLs sent by the
 * page are resolved against the current request URL first. Pages opened through createWebView send
 * each jump through handleUrlJump before their default handling.
 */
package com.app.jrpc.controller;

import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.manager.AppContextHolder;
import app.manager.AppManager;

import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.response.NativeMessage;
import com.app.utility.ActivityNavigator;
import com.app.utility.StringNumbers;
import com.app.utility.WebUtils;
import com.peltemex.annotationprocessor.annotation.NativeApi;

import java.util.ArrayList;

import routing.WebPage;
import routing.WebPageManager;

import routing.UrlCallback;
import routing.UrlInterceptor;
import routing.WebRequest;
import routing.RouteListener;

import app.router.UriMatcher;
import app.router.UriResult;

import logging.Logger2;

public class WebNativeApi {


	@NativeApi
	public static void close(@NonNull final NativeMessage message) {
		Logger2.debug("JSNativeBridge", "exec nativeapi close");
		String animParam = message.getStringParam("forbiddenanimated");
		// A page embedded in a parent activity ignores the request and finishes nothing.
		if (message.getActivity().getParent() != null) {
			return;
		}
		message.getActivity().finish();
		// Animation is suppressed only when forbiddenanimated is exactly "1", and only after
		// finish has been called.
		if (!TextUtils.isEmpty(animParam) && TextUtils.equals(animParam, "1")) {
			ActivityNavigator.disableActivityAnimation();
		}
	}

	@NativeApi
	public static void closeWebActivities(@NonNull final NativeMessage message) {
		if (message.getActivity().getParent() != null) {
			return;
		}
		String animParam = message.getStringParam("forbiddenanimated");
		ArrayList<String> classNames = new ArrayList<>();
		// WebActivity pages are finished from the newest down, stopping at another page or the oldest one.
		classNames.add(WebActivity.class.getName());
		// The animation flag passed to finishOthers uses the same exact-"1" test on
		// forbiddenanimated.
		AppManager.getInstance().finishOthers(classNames, !TextUtils.isEmpty(animParam) && TextUtils.equals(animParam, "1"));
	}



	@NativeApi
	public static void createWebView(@NonNull final NativeMessage message) {
		Logger2.debug("JSNativeBridge", "exec nativeapi createWebView");
		
		if (message.hasNoParams()) {
			message.sendMissingParams();
			return;
		}

		final String destUrl = WebUtils.resolveUrl(message.getStringParam("url"), message.getActivity().getCurrentRequestUrl());
		// An empty resolved URL ends the call silently, with no reply to the page.
		if (TextUtils.isEmpty(destUrl)) {
			return;
		}

		final WebPage webPage = new WebPage(message.getActivity(), destUrl);
		String removeSelfParam = message.getStringParam("removeSelf");
		// The removeSelf argument comes first; the target URL's own removeSelf query parameter is
		// used only when the argument is empty.
		if (TextUtils.isEmpty(removeSelfParam)) {
			removeSelfParam = webPage.getQueryParameter("removeSelf");
		}
		// Only "1" and "1.0" are accepted; for example, "true" or "0" keep the calling page open.
		boolean removeSelf = !TextUtils.isEmpty(removeSelfParam) && (TextUtils.equals(removeSelfParam, "1") || TextUtils.equals(removeSelfParam, "1.0"));
		webPage.addInterceptors(new UrlInterceptor[]{(request, callback) -> handleUrlJump(message, request, callback)});

		// Success and error behave alike: with removeSelf set, the calling activity finishes only
		// once routing has ended.
		webPage.setOnCompleteListener(new RouteListener() {
				  @Override
				  public void onSuccess(@NonNull WebRequest request) {
					  if (removeSelf) {
						  message.getActivity().finish();
					  }
				  }

				  @Override
				  public void onError(@NonNull WebRequest request, int errorCode) {
					  if (removeSelf) {
						  message.getActivity().finish();
					  }
				  }
			  });
		WebPageManager.startPage(webPage);
	}

	@NativeApi
	public static void checkUrlLoadable(@NonNull final NativeMessage message) {
		if (message.hasNoParams()) {
			message.sendMissingParams();
			return;
		}
		
		final String destUrl = WebUtils.resolveUrl(message.getStringParam("url"), message.getActivity().getCurrentRequestUrl());
		// A throwaway WebView just probes whether the url loads; every callback destroys it after
		// replying. An onPageFinished that follows an error for the same load does neither.
		WebView webView = new WebView(AppContextHolder.getContext());
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(false);
		// With no cache, the answer reflects a fresh network load rather than a stored copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			private boolean failed;

			@Override
			public void onPageFinished(WebView view, String url) {
				if (failed) {
					return;
				}
				// A reply of "1" means the page loaded; both error paths reply "0".
				message.withStatusField("value", "1").sendResult();
				view.removeAllViews();
				view.destroy();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				failed = true;
				message.withStatusField("value", "0").sendResult();
				view.removeAllViews();
				view.destroy();
			}

			@Override
			public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
				{
					// Certificate problems count as not loadable, the same as other load errors.
					failed = true;
					message.withStatusField("value", "0").sendResult();
					view.removeAllViews();
					view.destroy();
				}
			}
		});
		webView.loadUrl(destUrl);
	}

	@NativeApi
	public static void getCurrentPages(@NonNull final NativeMessage message) {
		Logger2.debug("JSNativeBridge", "exec nativeapi getCurrentPages");
		// The pages field carries whatever getPageNames returns.
		message.withStatusField("pages", AppManager.getInstance().getPageNames()).sendResult();
	}

	/**
	 * Interceptor for pages opened by createWebView. A request that the URI matcher recognises
	 * with an http or https scheme, compared case-insensitively, opens in a new native activity
	 * and completes the chain with 200. Anything else, including no match, continues with onNext.
	 */
	private static void handleUrlJump(NativeMessage message, WebRequest request, UrlCallback callback) {
		UriResult uriResult = UriMatcher.getInstance().match(request);
		if (uriResult != null) {
			if (TextUtils.equals("http", uriResult.scheme.toLowerCase())
					|| TextUtils.equals("https", uriResult.scheme.toLowerCase())) {
				message.getActivity().startJRPCNativeActivity(request.toString());
				callback.onComplete(200);
				return;
			}
		}
		callback.onNext();
	}

	@NativeApi
	public static void closePageIfExists(@NonNull final NativeMessage message) {
		String pageName = message.getStringParam("pageName");
		String strForbiddenAnim = message.getStringParam("forbiddenanimated");
		boolean forbiddenAnim = !TextUtils.isEmpty(strForbiddenAnim) && TextUtils.equals(strForbiddenAnim, "1");
		// An empty pageName is rejected before any lookup.
		if (TextUtils.isEmpty(pageName)) {
			message.sendInvalidParams();
			return;
		}
		if (AppManager.getInstance().containsPage(pageName)) {
			// The reply goes out before the page is finished, so it is sent before any page
			// closes.
			message.withStatusField("value", "1").sendResult();
			AppManager.getInstance().finishPage(pageName, forbiddenAnim);
		} else {
			message.withStatusField("value", "0").sendResult();
		}
	}

	@NativeApi
	public static void navigateClosePage(@NonNull final NativeMessage message) {
		Logger2.debug("JSNativeBridge", "exec nativeapi navigateClosePage");
		String strForbiddenAnim = message.getStringParam("forbiddenanimated");
		boolean forbiddenAnim = !TextUtils.isEmpty(strForbiddenAnim) && TextUtils.equals(strForbiddenAnim, "1");
		String countParam = message.getStringParam("count");
		// The count falls back to 1 when getIntOrDefault cannot use it; for example, a missing
		// count passes 1 to finishUpTo. The reply's value is whatever finishUpTo returns.
		message.withStatusField("value", AppManager.getInstance().finishUpTo(StringNumbers.getIntOrDefault(countParam, 1), null, forbiddenAnim)).sendResult();
	}

	@NativeApi
	public static void setActivityResult(@NonNull final NativeMessage message) {

		Logger2.debug("JSNativeBridge", "exec nativeapi webViewCallback");
		Intent intent = new Intent();
		// An invalid resolved URL reports false with an empty intent, and a valid one is stored
		// under the callback-URL extra with true. The activity finishes either way, and no reply
		// goes back through the message.
		String resultUrl = WebUtils.resolveUrl(message.getStringParam("url"), message.getActivity().getCurrentRequestUrl());
		if (!URLUtil.isValidUrl(resultUrl)) {
			message.getActivity().setResult(false, intent);
		} else {
			intent.putExtra(WebActivity.INTENT_EXTRA_CALLBACK_URL, resultUrl);
			message.getActivity().setResult(true, intent);
		}
		message.getActivity().finish();
	}


}
