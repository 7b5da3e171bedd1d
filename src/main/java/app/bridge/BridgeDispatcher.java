package app.bridge;

// PENDING(device) import com.app.jrpc.controller.DeviceNativeApi;
// PENDING(device) import com.app.jrpc.controller.JsNotificationBridge;
// PENDING(push) import com.app.jrpc.controller.JsShareBridge;
// PENDING(device) import com.app.jrpc.controller.NativeApiLocation;
import com.app.jrpc.controller.NativeApiMedia;
// PENDING(device) import com.app.jrpc.controller.SystemPrivacyBridge;
// PENDING(ui) import com.app.jrpc.controller.UiNativeApi;
import com.app.jrpc.controller.WebNativeApi;
import com.app.jrpc.response.NativeMessage;

import java.util.HashSet;
import java.util.Set;

public class BridgeDispatcher {
    /**
     * Every name here should also have a case in dispatch. This set is checked on its own by
     * isSupportedApi, so adding a case without adding its name here, or the reverse, makes the two
     * answers disagree. The double-brace initializer builds an anonymous HashSet subclass once,
     * when the class loads.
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
     * Routes a bridge message to its handler by method name. Returns true when a case matched and
     * its handler was called, and false for a null message, a null method or an unknown name. The
     * boolean says only that a handler was found, not that the handler succeeded.
     */
    public static boolean dispatch(NativeMessage message) {
        // The null check on the method is needed because switching on a null String throws
        // NullPointerException.
        if (message == null || message.getMethod() == null) {
            return false;
        }
        // Case labels are matched exactly and are case-sensitive. The JS-side name in a label does
        // not have to match the handler's name, so look up the label, not the handler, when
        // tracing a call. Each name may appear in only one case, because the compiler rejects
        // duplicate labels.
        switch (message.getMethod()) {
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
            // PENDING(ui) case "showTableActionSheet":
                // PENDING(ui) UiNativeApi.showIndexedSheet(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "showActionSheet":
                // PENDING(ui) UiNativeApi.showActionSheet(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "confirm":
                // PENDING(ui) UiNativeApi.showConfirmDialog(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "alert":
                // PENDING(ui) UiNativeApi.showAlertDialog(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "showAlert":
                // PENDING(ui) UiNativeApi.showViewSheet(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "setNavigationBarVisible":
                // PENDING(ui) UiNativeApi.setTitleBarVisible2(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "updateTitle":
                // PENDING(ui) UiNativeApi.updateTitle(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "updateHeaderRightBtn":
                // PENDING(ui) UiNativeApi.updateHeaderRightBtn(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "updateHeaderRightBtnArray":
                // PENDING(ui) UiNativeApi.updateHeaderRightBtnArray(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "loading":
                // PENDING(ui) UiNativeApi.showLoading(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "showToast":
                // PENDING(ui) UiNativeApi.showSnackBar(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "setPageName":
                // PENDING(ui) UiNativeApi.setPageName2(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "setPageBackgroundColor":
                // PENDING(ui) UiNativeApi.setNavBarBackgroundColor(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "setNavigationBarTintColor":
                // PENDING(ui) UiNativeApi.setBarStyle(message);
                // PENDING(ui) return true;
            // PENDING(ui) case "setNavigationBarBottomLineVisible":
                // PENDING(ui) UiNativeApi.setNavBarElevation(message);
                // PENDING(ui) return true;
            // PENDING(device) case "storage":
                // PENDING(device) DeviceNativeApi.handleLocalStorage(message);
                // PENDING(device) return true;
            // PENDING(device) case "diskStorage":
                // PENDING(device) DeviceNativeApi.handleStorageCache(message);
                // PENDING(device) return true;
            // PENDING(device) case "clearAppCache":
                // PENDING(device) DeviceNativeApi.enableNativeLog(message);
                // PENDING(device) return true;
            // PENDING(device) case "getDeviceInfo":
                // PENDING(device) DeviceNativeApi.getBaseInfo(message);
                // PENDING(device) return true;
            // PENDING(device) case "copyToClipboard":
                // PENDING(device) DeviceNativeApi.checkTextAvailable(message);
                // PENDING(device) return true;
            // PENDING(device) case "getNotificationStatus":
                // PENDING(device) DeviceNativeApi.getNotificationStatus(message);
                // PENDING(device) return true;
            // PENDING(device) case "isSupportNFC":
                // PENDING(device) DeviceNativeApi.isSupportNFC(message);
                // PENDING(device) return true;
            // PENDING(device) case "jumpToSystemAppSetting":
                // PENDING(device) DeviceNativeApi.openLocationSettingsWithPrompt(message);
                // PENDING(device) return true;
            // PENDING(device) case "openSystemApnsSetting":
                // PENDING(device) DeviceNativeApi.openSystemApnsSetting(message);
                // PENDING(device) return true;
            // PENDING(device) case "setAllowProxy":
                // PENDING(device) DeviceNativeApi.setAllowProxy(message);
                // PENDING(device) return true;
            // PENDING(device) case "isAppInstalled":
                // PENDING(device) DeviceNativeApi.checkAppInstalledByName(message);
                // PENDING(device) return true;
            // PENDING(device) case "isInstallApp":
                // PENDING(device) DeviceNativeApi.isInstallApp(message);
                // PENDING(device) return true;
            // PENDING(device) case "getNetworkInfo":
                // PENDING(device) DeviceNativeApi.getNetworkInfo(message);
                // PENDING(device) return true;
            // PENDING(device) case "getClipboardData":
                // PENDING(device) DeviceNativeApi.getSimState(message);
                // PENDING(device) return true;
            // PENDING(device) case "installApp":
                // PENDING(device) DeviceNativeApi.installApp(message);
                // PENDING(device) return true;
            // PENDING(device) case "showKeyboard":
                // PENDING(device) DeviceNativeApi.toggleKeyboard(message);
                // PENDING(device) return true;
            // PENDING(device) case "getCurrentPosition":
                // PENDING(device) NativeApiLocation.getLocation(message);
                // PENDING(device) return true;
            // PENDING(device) case "isOpenLocation":
                // PENDING(device) NativeApiLocation.getLocationStatus(message);
                // PENDING(device) return true;
            // PENDING(device) case "showMapNavigation":
                // PENDING(device) NativeApiLocation.showMapNavigation(message);
                // PENDING(device) return true;
            // PENDING(device) case "callPhone":
                // PENDING(device) DeviceNativeApi.callPhoneNumber(message);
                // PENDING(device) return true;
            // PENDING(device) case "setOrientation":
                // PENDING(device) DeviceNativeApi.setOrientation(message);
                // PENDING(device) return true;
            case "audioRecord":
                NativeApiMedia.handleRecordAction(message);
                return true;
            case "getMediaVolume":
                NativeApiMedia.getVolume(message);
                return true;
            case "getImageInfo":
                NativeApiMedia.prefetchImage(message);
                return true;
            // PENDING(device) case "getSystemPrivacyAuthorizationStatus":
                // PENDING(device) SystemPrivacyBridge.getSystemPrivacyAuthorizationStatus(message);
                // PENDING(device) return true;
            // PENDING(device) case "showSystemPrivacyAuthorizationDenyPromptView":
                // PENDING(device) SystemPrivacyBridge.requestSystemPrivacyAuthorization(message);
                // PENDING(device) return true;
            // PENDING(device) case "applySystemPrivacyAuthorization":
                // PENDING(device) SystemPrivacyBridge.applySystemPrivacyAuthorization(message);
                // PENDING(device) return true;
            // PENDING(device) case "jumpToSystemPrivacyAuthorizationSetting":
                // PENDING(device) SystemPrivacyBridge.jumpToSystemPrivacyAuthorizationSetting(message);
                // PENDING(device) return true;
            // PENDING(device) case "postNotification":
                // PENDING(device) JsNotificationBridge.setNotificationValue(message);
                // PENDING(device) return true;
            // PENDING(device) case "addNotification":
                // PENDING(device) JsNotificationBridge.addNotification(message);
                // PENDING(device) return true;
            // PENDING(device) case "removeNotification":
                // PENDING(device) JsNotificationBridge.removeNotification(message);
                // PENDING(device) return true;
            // PENDING(device) case "sendNotification":
                // PENDING(device) JsNotificationBridge.sendNotification(message);
                // PENDING(device) return true;
            // PENDING(push) case "isSupported":
                // PENDING(push) JsShareBridge.isMethodAvailable(message);
                // PENDING(push) return true;
            // PENDING(push) case "facebookLogin":
                // PENDING(push) JsShareBridge.openPage(message);
                // PENDING(push) return true;
            // PENDING(push) case "afterAgree":
                // PENDING(push) JsShareBridge.initOaid(message);
                // PENDING(push) return true;
            // PENDING(push) case "sharePage":
                // PENDING(push) JsShareBridge.showShareDialog(message);
                // PENDING(push) return true;
            // PENDING(push) case "pushRegister":
                // PENDING(push) JsShareBridge.requestToken(message);
                // PENDING(push) return true;
            // PENDING(push) case "appExit":
                // PENDING(push) JsShareBridge.reset(message);
                // PENDING(push) return true;
            case "saveImage":
                NativeApiMedia.saveTempImage(message);
                return true;
            case "preDownloadImages":
                NativeApiMedia.clearImageCache(message);
                return true;
            case "chooseImage":
                NativeApiMedia.chooseMedia(message);
                return true;
            case "chooseVideo":
                NativeApiMedia.chooseVideo(message);
                return true;
            // Names not listed above fall through to here, including names that are in
            // supportedApis but have no case.
            default:
                return false;
        }
    }

    /**
     * Checks only the static supportedApis set and never calls dispatch. A null name returns
     * false, because the set never holds null.
     */
    public static boolean isSupportedApi(String apiName) {
        return supportedApis.contains(apiName);
    }
}
