/*
 * Routes each incoming NativeMessage, chosen by its method name, to one static handler in the
 * controller classes and reports whether a handler was found. dispatch does the routing through a
 * fixed string switch. isSupportedApi answers from a separate name set without invoking anything.
 * That set holds exactly the same 65 names the switch handles, so the two must be edited together.
 * Nothing here changes after class loading.
 */
package app.bridge;

import com.app.jrpc.controller.DeviceNativeApi;
import com.app.jrpc.controller.JsNotificationBridge;
import com.app.jrpc.controller.JsShareBridge;
import com.app.jrpc.controller.NativeApiLocation;
import com.app.jrpc.controller.NativeApiMedia;
import com.app.jrpc.controller.SystemPrivacyBridge;
import com.app.jrpc.controller.UiNativeApi;
import com.app.jrpc.controller.WebNativeApi;
import com.app.jrpc.response.NativeMessage;

import java.util.HashSet;
import java.util.Set;

public class BridgeDispatcher {
    /**
     * Filled once when the class loads, by an instance initializer in an anonymous HashSet
     * subclass, and afterwards only read through contains. Each entry matches one case label in
     * dispatch, and the reverse also holds. A name added here without a case would make
     * isSupportedApi return true while dispatch returns false for it.
     */
    private final static Set<String> supportedApis = new HashSet<String>() {{
        add("updateHeaderRightBtn");
        add("audioRecord");
        add("navigateBackTo");
        add("getClipboardData");
        add("jumpToSystemAppSetting");
        add("postNotification");
        add("addNotification");
        add("chooseImage");
        add("copyToClipboard");
        add("navigateClosePage");
        add("saveImage");
        add("showActionSheet");
        add("diskStorage");
        add("closeAll");
        add("isSupported");
        add("loading");
        add("installApp");
        add("createWebView");
        add("updateHeaderRightBtnArray");
        add("applySystemPrivacyAuthorization");
        add("setAllowProxy");
        add("preDownloadImages");
        add("setNavigationBarVisible");
        add("showKeyboard");
        add("sharePage");
        add("showAlert");
        add("updateTitle");
        add("showTableActionSheet");
        add("createWebViewAdvance");
        add("isInstallApp");
        add("clearAppCache");
        add("getCurrentPosition");
        add("getSystemPrivacyAuthorizationStatus");
        add("sendNotification");
        add("setNavigationBarBottomLineVisible");
        add("storage");
        add("getDeviceInfo");
        add("facebookLogin");
        add("alert");
        add("isOpenLocation");
        add("setNavigationBarTintColor");
        add("showToast");
        add("close");
        add("setOrientation");
        add("pushRegister");
        add("getImageInfo");
        add("getNetworkInfo");
        add("removeNotification");
        add("getCurrentPages");
        add("isAppInstalled");
        add("openSystemApnsSetting");
        add("chooseVideo");
        add("showSystemPrivacyAuthorizationDenyPromptView");
        add("getNotificationStatus");
        add("confirm");
        add("jumpToSystemPrivacyAuthorizationSetting");
        add("setPageBackgroundColor");
        add("afterAgree");
        add("isSupportNFC");
        add("setPageName");
        add("showMapNavigation");
        add("appExit");
        add("getMediaVolume");
        add("webViewCallback");
        add("callPhone");
    }};

    /**
     * Finds the handler by exact, case-sensitive string match and passes it the message unchanged.
     * A true result only means a handler was called; whatever the handler does or yields is not
     * checked here. For example, a method of "alert" reaches UiNativeApi.showAlertDialog and
     * returns true, while "Alert" falls to default and returns false.
     */
    public static boolean dispatch(NativeMessage message) {
        // A Java switch on a null String throws NullPointerException, so both null cases are
        // turned into false before reaching it.
        if (message == null || message.getMethod() == null) {
            return false;
        }
        // Case order does not affect matching, and each label can appear only once because Java
        // rejects duplicate labels.
        switch (message.getMethod()) {
            // Many labels differ from the handler methods they reach; for example,
            // createWebViewAdvance goes to checkUrlLoadable and navigateBackTo goes to
            // closePageIfExists. Search by the quoted label, not the handler name.
            case "getCurrentPages":
                WebNativeApi.getCurrentPages(message);
                return true;
            case "createWebViewAdvance":
                WebNativeApi.checkUrlLoadable(message);
                return true;
            case "createWebView":
                WebNativeApi.createWebView(message);
                return true;
            case "closeAll":
                WebNativeApi.closeWebActivities(message);
                return true;
            case "webViewCallback":
                WebNativeApi.setActivityResult(message);
                return true;
            case "navigateClosePage":
                WebNativeApi.navigateClosePage(message);
                return true;
            case "close":
                WebNativeApi.close(message);
                return true;
            case "navigateBackTo":
                WebNativeApi.closePageIfExists(message);
                return true;
            // The sheet and dialog names are not paired by their wording: showTableActionSheet
            // goes to showIndexedSheet, and showAlert goes to showViewSheet rather than to the
            // dialog that alert uses.
            case "showTableActionSheet":
                UiNativeApi.showIndexedSheet(message);
                return true;
            case "showActionSheet":
                UiNativeApi.showActionSheet(message);
                return true;
            case "confirm":
                UiNativeApi.showConfirmDialog(message);
                return true;
            case "alert":
                UiNativeApi.showAlertDialog(message);
                return true;
            case "showAlert":
                UiNativeApi.showViewSheet(message);
                return true;
            case "setNavigationBarVisible":
                UiNativeApi.setNavigationBarVisible(message);
                return true;
            case "updateTitle":
                UiNativeApi.updateTitle(message);
                return true;
            case "updateHeaderRightBtn":
                UiNativeApi.updateHeaderRightBtn(message);
                return true;
            case "updateHeaderRightBtnArray":
                UiNativeApi.updateHeaderRightButtons(message);
                return true;
            case "loading":
                UiNativeApi.showLoading(message);
                return true;
            // showToast is served by showSnackBar, and setNavigationBarTintColor by setBarStyle.
            case "showToast":
                UiNativeApi.showSnackBar(message);
                return true;
            case "setPageName":
                UiNativeApi.setPageName(message);
                return true;
            case "setPageBackgroundColor":
                UiNativeApi.setPageBackgroundColor(message);
                return true;
            case "setNavigationBarTintColor":
                UiNativeApi.setBarStyle(message);
                return true;
            case "setNavigationBarBottomLineVisible":
                UiNativeApi.setNavBarElevation(message);
                return true;
            // storage and diskStorage go to two different handlers, handleLocalStorage and
            // handleStorageCache; how each stores data is decided there.
            case "storage":
                DeviceNativeApi.handleLocalStorage(message);
                return true;
            case "diskStorage":
                DeviceNativeApi.handleStorageCache(message);
                return true;
            case "clearAppCache":
                DeviceNativeApi.clearAppCache(message);
                return true;
            case "getDeviceInfo":
                DeviceNativeApi.getBaseInfo(message);
                return true;
            case "copyToClipboard":
                DeviceNativeApi.copyToClipboard(message);
                return true;
            case "getNotificationStatus":
                DeviceNativeApi.getApnsStatus(message);
                return true;
            case "isSupportNFC":
                DeviceNativeApi.isNfcSupported(message);
                return true;
            case "jumpToSystemAppSetting":
                DeviceNativeApi.openLocationSettingsWithPrompt(message);
                return true;
            case "openSystemApnsSetting":
                DeviceNativeApi.openSystemNotificationSettings(message);
                return true;
            case "setAllowProxy":
                DeviceNativeApi.setAllowProxy(message);
                return true;
            // Two similar names cross over: the label isAppInstalled calls
            // checkAppInstalledByName, while the label isInstallApp calls the method
            // isAppInstalled.
            case "isAppInstalled":
                DeviceNativeApi.checkAppInstalledByName(message);
                return true;
            case "isInstallApp":
                DeviceNativeApi.isAppInstalled(message);
                return true;
            case "getNetworkInfo":
                DeviceNativeApi.getNetworkInfo(message);
                return true;
            case "getClipboardData":
                DeviceNativeApi.getClipboardData(message);
                return true;
            case "installApp":
                DeviceNativeApi.installApp(message);
                return true;
            case "showKeyboard":
                DeviceNativeApi.toggleKeyboard(message);
                return true;
            // The location calls go to NativeApiLocation, but callPhone and setOrientation, which
            // follow them, go back to DeviceNativeApi.
            case "getCurrentPosition":
                NativeApiLocation.getLocation(message);
                return true;
            case "isOpenLocation":
                NativeApiLocation.getLocationStatus(message);
                return true;
            case "showMapNavigation":
                NativeApiLocation.showMapNavigation(message);
                return true;
            case "callPhone":
                DeviceNativeApi.callPhoneNumber(message);
                return true;
            case "setOrientation":
                DeviceNativeApi.setOrientation(message);
                return true;
            case "audioRecord":
                NativeApiMedia.handleRecordAction(message);
                return true;
            case "getMediaVolume":
                NativeApiMedia.getVolume(message);
                return true;
            case "getImageInfo":
                NativeApiMedia.getImageInfo(message);
                return true;
            case "getSystemPrivacyAuthorizationStatus":
                SystemPrivacyBridge.getSystemPrivacyAuthorizationStatus(message);
                return true;
            case "showSystemPrivacyAuthorizationDenyPromptView":
                SystemPrivacyBridge.requestSystemPrivacyAuthorization(message);
                return true;
            case "applySystemPrivacyAuthorization":
                SystemPrivacyBridge.applySystemPrivacyAuthorization(message);
                return true;
            case "jumpToSystemPrivacyAuthorizationSetting":
                SystemPrivacyBridge.jumpToSystemPrivacyAuthorizationSetting(message);
                return true;
            case "postNotification":
                JsNotificationBridge.setNotificationValue(message);
                return true;
            case "addNotification":
                JsNotificationBridge.addNotification(message);
                return true;
            case "removeNotification":
                JsNotificationBridge.removeNotification(message);
                return true;
            case "sendNotification":
                JsNotificationBridge.sendNotification(message);
                return true;
            // isSupported is itself a routed call handled by JsShareBridge.isMethodAvailable and
            // does not consult isSupportedApi here.
            case "isSupported":
                JsShareBridge.isMethodAvailable(message);
                return true;
            // The labels in this group reach JsShareBridge methods with unrelated names, such as
            // afterAgree to initOaid and appExit to reset.
            case "facebookLogin":
                JsShareBridge.openPage(message);
                return true;
            case "afterAgree":
                JsShareBridge.initOaid(message);
                return true;
            case "sharePage":
                JsShareBridge.showShareDialog(message);
                return true;
            case "pushRegister":
                JsShareBridge.requestToken(message);
                return true;
            case "appExit":
                JsShareBridge.reset(message);
                return true;
            // The media calls are split across the switch: audioRecord, getMediaVolume and
            // getImageInfo come earlier, and these four come here. All of them go to
            // NativeApiMedia.
            case "saveImage":
                NativeApiMedia.saveTempImage(message);
                return true;
            case "preDownloadImages":
                NativeApiMedia.preDownloadImages(message);
                return true;
            case "chooseImage":
                NativeApiMedia.chooseImage(message);
                return true;
            case "chooseVideo":
                NativeApiMedia.chooseVideo(message);
                return true;
            // Any unknown name returns false without touching a handler, including the empty
            // string and names that differ only in case.
            default:
                return false;
        }
    }

    /**
     * Answers from the name set, not the switch. A null apiName gives false, since HashSet allows
     * a null lookup and no null was added.
     */
    public static boolean isSupportedApi(String apiName) {
        return supportedApis.contains(apiName);
    }
}
