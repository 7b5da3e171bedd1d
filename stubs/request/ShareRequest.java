/*
 * Stand-in for the start-up options of the third-party SDK that the app starts once the user has agreed to the
 * privacy policy (launcher.ShareLauncher; the SDK itself is unknown and served by no registry). It carries what
 * the app hands over: whether the SDK may show its dialog, use its cache and open the app, and where it reads the
 * OAID and the Android ID from.
 */
package request;

import java.util.function.Supplier;

public class ShareRequest {

    private boolean dialogEnabled;
    private boolean useCache;
    private boolean shareToApp;
    private Supplier<String> oaidProvider;
    private Supplier<String> androidIdProvider;

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setShareToApp(boolean shareToApp) {
        this.shareToApp = shareToApp;
    }

    public void setOaidProvider(Supplier<String> oaidProvider) {
        this.oaidProvider = oaidProvider;
    }

    public void setAndroidIdProvider(Supplier<String> androidIdProvider) {
        this.androidIdProvider = androidIdProvider;
    }

    public boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isShareToApp() {
        return shareToApp;
    }

    public Supplier<String> getOaidProvider() {
        return oaidProvider;
    }

    public Supplier<String> getAndroidIdProvider() {
        return androidIdProvider;
    }
}
