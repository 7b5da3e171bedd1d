/*
 * Native-bridge handlers for location. getLocation checks permission and location services and
 * then replies with a fix, getLocationStatus reports service and permission state, and
 * showMapNavigation offers the installed map apps that can route to a destination. Each handler
 * answers through the NativeMessage it receives, either with status fields and sendResult or with
 * one of its failure replies. The private helpers only build and launch navigation intents, and
 * they run when an action-sheet item is clicked.
 */
package com.app.jrpc.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.dialog.DialogHelper;
import app.extensions.MapKt;
import app.manager.AppContextHolder;
import app.manager.AppInfo;

import com.app.jrpc.response.NativeMessage;
import com.app.utility.AppUtils;
import com.app.utility.ResourceUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.location.LocationData;
import com.app.utility.location.LocationUtil;
import com.app.utility.rx.ObserverLife;
import com.peltemex.annotationprocessor.annotation.NativeApi;
import com.tripnow.dings.R;

import map.navigation.NavigationIntents;

import logging.Logger2;

import model.ActionSheetItem;

import java.util.ArrayList;
import java.util.Map;

public class NativeApiLocation {

	/**
	 * Public entry for Amap routing; the Amap action-sheet item calls it, and it forwards every
	 * argument unchanged.
	 */
	public static void navigateAmap(
			String latitude, String longitude, String coordType, String poiname, String strStartLat, String strStartLng, String strStartName, View v) {
		startAmapNavigation(latitude, longitude, coordType, poiname,  strStartLat,  strStartLng,  strStartName, v);
	}

	@NativeApi
	public static void getLocation(@NonNull final NativeMessage message) {
		final String sceneId = message.getStringParam("sceneId");
		final String canUseCache = message.getStringParam("canUseCache");
		final String maxCacheInterval = message.getStringParam("maxCacheInterval");
		// Accuracy defaults to high: a missing or empty value, or "1", gives true, while "0" or
		// any other text gives false.
		String strHightAccuracy = message.getStringParam("isHightAccuracy");
		final boolean isHightAccuracy = TextUtils.isEmpty(strHightAccuracy) || TextUtils.equals(strHightAccuracy, "1");

		// The second argument is true only when no sceneId was sent.
		LocationUtil.checkLocationPermission(message.getActivity(), TextUtils.isEmpty(sceneId), sceneId)
				.subscribe(new ObserverLife<Boolean>(message.getActivity()) {
			@Override
			public void onResult(Boolean isSuccess) {
				if (!isSuccess) {
					message.sendMissingCallback();
					return;
				}

				// With location services off, the dialog is shown instead, and its callback
				// restarts getLocation from the top, so the permission check runs again.
				if (!ScreenUtils.isGpsEnabled()) {
					// 定位服务开启后重新获取
					LocationUtil.showLocationDialog(message.getActivity(), null, null, result -> {
						NativeApiLocation.getLocation(message);
						return null;
					});
					return;
				}

				// The cache is used only when canUseCache is exactly "1"; maxCacheInterval is
				// passed on as the raw string.
				LocationUtil.getLocation(TextUtils.equals(canUseCache, "1"), maxCacheInterval, isHightAccuracy).subscribe(new ObserverLife<LocationData>(message.getActivity()) {
					@Override
					public void onResult(LocationData locationData) {
						// Any exception inside this block is swallowed, and the caller then gets
						// no reply from this path.
						try {
							message.getActivity().closeLoadingDialog();
							message.withStatusField("latitude", Double.toString(locationData.getLatitude()));
							message.withStatusField("longitude", Double.toString(locationData.getLongitude()));
							message.withStatusField("accuracy", Float.toString(locationData.getAccuracy()));
							message.withStatusField("heading", Float.toString(locationData.getBearing()));
							message.withStatusField("speed", Float.toString(locationData.getSpeed()));
							// The timestamp is the device clock at the moment of reply; it is not
							// read from the fix.
							message.withStatusField("timestamp", Long.toString(System.currentTimeMillis()));
							message.sendResult();
						} catch (Exception e) {
							// ignore
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						super.onError(e);
						// A failed location request gets the same missing-callback reply as a
						// denied permission.
						message.sendMissingCallback();
					}
				});
			}

			@Override
			public void onError(@NonNull Throwable e) {
				super.onError(e);
				message.sendMissingCallback();
			}
		});
	}

	/**
	 * Sends two status fields. systemLevelValue is "1" when location services are on and "2" when
	 * they are off, and value is "1" only when permission is held and services are on. For
	 * example, permission granted with services off gives "2" and "0".
	 */
	@NativeApi
	public static void getLocationStatus(@NonNull final NativeMessage message) {
		try {
			boolean isOpenSystemLocationService = ScreenUtils.isGpsEnabled();
			message.withStatusField("systemLevelValue", isOpenSystemLocationService ? "1" : "2")
					.withStatusField("value", LocationUtil.hasLocationPermission() && ScreenUtils.isGpsEnabled() ? "1" : "0")
					.sendResult();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Launches Amap routing with the app name, the destination, the optional start point and a
	 * mode derived from coordType for the Amap package.
	 */
	private static void startAmapNavigation(String latitude, String longitude, String coordType, String poiname, String strStartLat, String strStartLng, String strStartName, View v) {
		NavigationIntents.navigateAmapRoute(AppUtils.getAppName(), latitude, longitude, "0", NavigationIntents.getNaviMode(coordType, "com.autonavi.minimap"), poiname, strStartLat, strStartLng, strStartName);
	}

	/**
	 * Launches the prepared intent from the calling page's activity.
	 */
	private static void startIntentActivity(NativeMessage message, Intent intent, View v) {
		message.getActivity().startActivity(intent);
	}

	private static void startBaiduNavigation(String poiname, String latitude, String longitude, String coordType, String strStartLat, String strStartLng, String strStartName, View v) {
		NavigationIntents.navigateBaiduMap(poiname, latitude, longitude, NavigationIntents.getNaviMode(coordType, "com.baidu.BaiduMap"), strStartLat, strStartLng, strStartName);
	}

	/**
	 * Builds one action-sheet item per usable map app, in the order Amap, Google Maps, Baidu Map,
	 * and then acts on how many were found.
	 */
	@NativeApi
	public static void showMapNavigation(@NonNull final NativeMessage message) {
		Logger2.debug("JSNativeBridge", "exec nativeapi showMapNavigation");
		if (message.hasNoParams()) {
			message.sendMissingParams();
			return;
		}
		
		String latitude   = message.getStringParam("latitude");
		String longitude  = message.getStringParam("longitude");
		String poiname    = message.getStringParam("poiname");
		String coordType  = message.getStringParam("mode");
		String title      = message.getStringParam("title");
		
		// Only the destination is checked below; the start-point values pass through as they were
		// read.
		Map startLocation = (Map) message.getParam("startLocation");
		String strStartLat = MapKt.getStringOrNull(startLocation, "latitude");
		String strStartLng = MapKt.getStringOrNull(startLocation, "longitude");
		String strStartName = MapKt.getStringOrNull(startLocation, "poiname");
		
		// Destination latitude and longitude are the only required values; poiname, mode and title
		// may be empty.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			message.sendInvalidParams();
			return;
		}
		
		ArrayList<ActionSheetItem> actionSheetItems = new ArrayList<>();
		// Amap and Baidu Map are detected by their installed package, while Google Maps counts
		// when any app can handle the built intent.
		boolean amapInstalled = AppUtils.isPackageInstalled(AppContextHolder.getContext(), "com.autonavi.minimap");
		if (amapInstalled) {
			ActionSheetItem actionSheetItem = new ActionSheetItem();
			actionSheetItem.setTitle(ResourceUtils.getString(R.string.amap));
			actionSheetItem.setOnClickListener(v -> {
				navigateAmap(latitude, longitude, coordType, poiname,  strStartLat,  strStartLng,  strStartName, v);
			});
			actionSheetItems.add(actionSheetItem);
		}
		
		Intent googleMapIntent = NavigationIntents.buildGoogleNavIntent(poiname, latitude, longitude, NavigationIntents.getNaviMode(coordType, "com.google.android.apps.maps"));
		if (AppUtils.canHandleIntent(AppContextHolder.getContext(), googleMapIntent)) {
			ActionSheetItem actionSheetItem = new ActionSheetItem();
			actionSheetItem.setTitle(ResourceUtils.getString(R.string.google_map));
			actionSheetItem.setOnClickListener(v -> {
				startIntentActivity(message, googleMapIntent, v);
			});
			actionSheetItems.add(actionSheetItem);
		}
		
		boolean baiduMapInstalled = AppUtils.isPackageInstalled(AppContextHolder.getContext(), "com.baidu.BaiduMap");
		if (baiduMapInstalled) {
			ActionSheetItem actionSheetItem = new ActionSheetItem();
			actionSheetItem.setTitle(ResourceUtils.getString(R.string.baidu_map));
			actionSheetItem.setOnClickListener(v -> {
				startBaiduNavigation(poiname, latitude, longitude, coordType,  strStartLat,  strStartLng,  strStartName, v);
			});
			actionSheetItems.add(actionSheetItem);
		}
		
		// With no app found, the Amap web route opens instead. With exactly one app, for example
		// only Baidu Map installed, that item's listener runs at once with a null view and no
		// sheet is shown.
		if (actionSheetItems.isEmpty()) {
			NavigationIntents.navigateAmapWeb(
					poiname,
					latitude,
					longitude,
					AppInfo.getAppName(),
					null,
					NavigationIntents.getNaviMode(coordType, null)
			);
		} else if (actionSheetItems.size() == 1) {
			actionSheetItems.get(0).getClickListener().onClick(null);
		} else {
			// The cancel item sets no click listener and goes last; for example, Amap plus Google
			// Maps gives three rows.
			ActionSheetItem cancelItem = new ActionSheetItem();
			cancelItem.setTitle(ResourceUtils.getString(R.string.cancel));
			actionSheetItems.add(cancelItem);
			// The sheet title is the sent title, or the default map prompt when the title is
			// empty.
			DialogHelper.presentActionSheet(
					actionSheetItems,
					TextUtils.isEmpty(title) ? ResourceUtils.getString(R.string.please_choose_map) : title,
					null
			);
		}
	}

}
