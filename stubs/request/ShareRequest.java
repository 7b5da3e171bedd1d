/*
 * Stand-in for the start-up options of the third-party SDK that the app starts once the user has agreed to the
 * privacy policy (launcher.ShareLauncher; the SDK itself is unknown and served by no registry). It carries what
 * the app hands over: whether the SDK may show its dialog, use its cache and open the app, and where it reads the
 * OAID (tokenProvider) and the Android ID (oaidProvider) from.
 */
package request;

import java.util.function.Supplier;

public class ShareRequest {

    private boolean dialogEnabled;
    private boolean useCache;
    private boolean shareToApp;
    private Supplier<String> tokenProvider;
    private Supplier<String> oaidProvider;

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setShareToApp(boolean shareToApp) {
        this.shareToApp = shareToApp;
    }

    public void setTokenProvider(Supplier<String> tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public void setOaidProvider(Supplier<String> oaidProvider) {
        this.oaidProvider = oaidProvider;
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

    public Supplier<String> getTokenProvider() {
        return tokenProvider;
    }

    public Supplier<String> getOaidProvider() {
        return oaidProvider;
    }
}
