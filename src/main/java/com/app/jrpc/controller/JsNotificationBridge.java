/*
 * Exposes four script-callable operations that connect named notifications from the web page to
 * EventBus, each reading its arguments from the incoming NativeMessage. Registration and removal
 * are keyed by the current activity's class name plus the notification name, while posting uses
 * only the name and an optional value. Every operation answers a null or empty name with an
 * invalid-params reply and returns before calling EventBus.
 */
package com.app.jrpc.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.jrpc.response.NativeMessage;
import com.peltemex.annotationprocessor.annotation.NativeApi;

import analytics.EventBus;

import logging.Logger2;

public class JsNotificationBridge {
  /**
   * Passes the message itself as the observer argument and sends no reply here when registration
   * succeeds.
   */
  @NativeApi
  public static void addNotification(@NonNull NativeMessage nativeMessage) {
    String notificationName = nativeMessage.getStringParam("name");
    Logger2.log("JSNativeBridge", "exec nativeapi addNotification");
    if (TextUtils.isEmpty(notificationName)) {
      nativeMessage.sendInvalidParams();
      return;
    }

    Logger2.log("JSNativeBridge", "notificationName = " + notificationName);
    EventBus.addObserver(nativeMessage.getActivity().getClassName(),
                    notificationName,
                    nativeMessage);
  }

  @NativeApi
  public static void setNotificationValue(@NonNull NativeMessage nativeMessage) {
    // Unlike sendNotification, an empty parameter set gets a missing-params reply before the name
    // check; after that both post the name and value the same way, and a null value is still
    // posted.
    if (nativeMessage.hasNoParams()) {
      nativeMessage.sendMissingParams();
      return;
    }
    String name = nativeMessage.getStringParam("name");
    String value = nativeMessage.getStringParam("value");
    if (TextUtils.isEmpty(name)) {
      nativeMessage.sendInvalidParams();
      return;
    }

    EventBus.post(name, value);
  }

  @NativeApi
  public static void removeNotification(@NonNull NativeMessage nativeMessage) {
    Logger2.log("JSNativeBridge", "exec nativeapi removeNotification");
    String notificationName = nativeMessage.getStringParam("name");
    if (TextUtils.isEmpty(notificationName)) {
      nativeMessage.sendInvalidParams();
      return;
    }
    // Uses the same activity class name and notification name pair that addNotification registers
    // with.
    EventBus.removeObserver(nativeMessage.getActivity().getClassName(),
                    notificationName);
  }

  @NativeApi
  public static void sendNotification(@NonNull NativeMessage nativeMessage) {
    Logger2.log("JSNativeBridge", "exec nativeapi sendNotification");
    String notificationName = nativeMessage.getStringParam("name");
    String value = nativeMessage.getStringParam("value");
    if (TextUtils.isEmpty(notificationName)) {
      nativeMessage.sendInvalidParams();
      return;
    }

    EventBus.post(notificationName, value);
  }
}
