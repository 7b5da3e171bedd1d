/*
 * Drives the app's share route under Robolectric with the real WeChat SDK and checks both what is
 * handed to WeChat and the outcome reported back. Each test builds a Share (or sends a sharePage
 * JSON-RPC message to a started AppHost) and idles the main looper. It then takes the next started
 * activity's extras back into a SendMessageToWX.Req. answer() replays WeChat's response through
 * the SDK's message channel into WXEntryActivity, and the outcome then appears in the events list
 * or in the page's reply. Whether WeChat counts as installed depends only on the package manager
 * shadow, so installWeChat must run before sharing. The IO scheduler is made synchronous in setUp
 * and restored in tearDown, and AppHost process state is reset on both sides of every test.
 */
package com.app.utility.share.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.AppHost;
import com.app.utility.share.entity.DataShare;
import com.app.utility.share.entity.Share;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tripnow.dings.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import share.ShareCallback;
import sharing.ShareDispatcher;

/**
 * The WeChat targets through the app's share route, with the real WeChat SDK: the request it sends to WeChat, and
 * WeChat's answer coming back through WXEntryActivity to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PageWebView.class)
public class WeChatTargetsTest {

    /**
     * Package name of WeChat; the installed package record and every intent read by sentRequest
     * are checked against it.
     */
    private static final String WECHAT = "com.tencent.mm";
    /** WeChat's signing certificate, which the SDK checks the installed WeChat against (WXApiImplComm). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Robolectric's application; its shadow queues the activity starts that sentRequest, answer
     * and startApp consume one at a time.
     */
    private Application app;
    /**
     * Activity handed to ShareDispatcher; setup() takes it through create, start and resume.
     */
    private Activity activity;
    /**
     * One entry per callback, written as "<state> <invoker key>", so a test can assert the whole
     * ordered sequence, for example begin followed by success.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Work scheduled on the IO scheduler runs inline on the calling thread, so a share has
        // finished by the time the looper is idle; the mini-program page test undoes this to fetch
        // its background for real.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Done both before and after each test so no test sees host state left by another.
        AppHost.resetProcessState();
    }

    @After
    public void tearDown() {
        // Drops the trampoline hook so later tests get the normal IO scheduler.
        RxJavaPlugins.reset();
        AppHost.resetProcessState();
    }

    /**
     * No WeChat package is installed here, so the weixin target reports begin and then error,
     * shows the not-installed toast and starts no activity.
     */
    @Test
    public void withoutWeChatThePageGetsTheFailure() {
        Share share = single();
        share.addPlatformWeChatFriend(picture());

        share(share);

        assertEquals(List.of("begin weixin", "error weixin"), events);
        assertEquals("WeChat is not installed", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * With WeChat installed, a friend share goes to the chat-session scene with the picture passed
     * as a content URI under the app's file provider and a non-empty thumbnail.
     */
    @Test
    public void friendGetsTheSavedPictureAndWeChatsOkIsASuccess() {
        installWeChat();
        Share share = single();
        share.addPlatformWeChatFriend(picture());

        share(share);

        SendMessageToWX.Req req = sentRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // answer() sends this same transaction id back in WeChat's response.
        assertTrue(req.transaction.startsWith("webpage"));
        String path = ((WXImageObject) req.message.mediaObject).imagePath;
        assertTrue(path, path.startsWith("content://com.tripnow.dings.fileprovider/"));
        assertTrue(req.message.thumbData.length > 0);

        // WeChat's ERR_OK reaches the callback as onSuccess for the weixin key.
        answer(req.transaction, BaseResp.ErrCode.ERR_OK);
        assertEquals(List.of("begin weixin", "success weixin"), events);
    }

    /**
     * The friend-circle target maps to the timeline scene under the invoker key
     * weixinFriendCircle, and WeChat's user-cancel code becomes onCancel rather than onError.
     */
    @Test
    public void momentsGoToTheTimelineAndWeChatsCancelIsACancel() {
        installWeChat();
        Share share = single();
        share.addPlatformWeChatFriendCircle(picture());

        share(share);

        SendMessageToWX.Req req = sentRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        answer(req.transaction, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(List.of("begin weixinFriendCircle", "cancel weixinFriendCircle"), events);
    }

    @Test
    public void miniProgramCardCarriesTheProgramAndAThumbnailWithinWeChatsLimit() {
        installWeChat();
        Share share = single();
        share.addPlatformWeChatApp("Card", null, picture(), "gh_0123456789ab", "pages/trip?id=7",
                "https://h5.example/trip/7", "0", "1");

        share(share);

        SendMessageToWX.Req req = sentRequest();
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_0123456789ab@app", program.userName);
        assertEquals("pages/trip.html?id=7", program.path);
        assertEquals("https://h5.example/trip/7", program.webpageUrl);
        assertTrue(program.withShareTicket);
        assertEquals("Card", req.message.title);
        // 128 * 1024 = 131072 bytes is the upper bound asserted for the card's thumbnail.
        assertTrue(req.message.thumbData.length <= 128 * 1024);

        answer(req.transaction, BaseResp.ErrCode.ERR_OK);
        assertEquals(List.of("begin weixinapp", "success weixinapp"), events);
    }

    /**
     * A page's sharePage call with type weixin and a link goes out as a web page object carrying
     * its title and desc; after WeChat's OK, the JSON-RPC reply for id w1 carries the value "1".
     */
    @Test
    public void aPagesWeixinLinkGoesToWeChatAsThatWebPageAndThePageHearsTheSuccess() throws Exception {
        installWeChat();
        AppHost host = startApp();
        try {
            host.send("{\"jsonrpc\":\"2.0\",\"id\":\"w1\",\"method\":\"sharePage\",\"params\":{\"type\":\"weixin\","
                    + "\"title\":\"Our trip\",\"desc\":\"See our trip\",\"link\":\"https://h5.example/trip/7\"}}");

            SendMessageToWX.Req req = sentRequest();
            assertEquals("https://h5.example/trip/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("Our trip", req.message.title);
            assertEquals("See our trip", req.message.description);

            answer(req.transaction, BaseResp.ErrCode.ERR_OK);
            // Runs the host's pending work so the reply for w1 is available to read.
            host.settle();
            assertEquals("1", host.reply("w1").getJSONObject("result").getString("value"));
        } finally {
            // Stops the host even when an assertion fails.
            host.stop();
        }
    }

    /**
     * Same page call with a smallApp block whose background image is fetched over HTTP from a
     * local server; the request sent to WeChat gets the same id suffix and path rewriting as the
     * direct mini-program share.
     */
    @Test
    public void aPagesSmallAppGoesToWeChatAsTheMiniProgramOnItsDrawnCard() throws Exception {
        // The test picture encoded as PNG is served as the card background.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 on loopback lets the system pick a free port, read back from getAddress when the
        // background URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/card.png", exchange -> {
            // The declared length matches the PNG bytes written just below.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        RxJavaPlugins.reset(); // the background is fetched off the main thread, as the app does it
        installWeChat();
        AppHost host = startApp();
        try {
            String background = "http://127.0.0.1:" + server.getAddress().getPort() + "/card.png";
            host.send("{\"jsonrpc\":\"2.0\",\"id\":\"m1\",\"method\":\"sharePage\",\"params\":{\"type\":\"weixin\","
                    + "\"link\":\"https://h5.example/trip/7\",\"smallApp\":{\"title\":\"Card\",\"xcxAppId\":\"gh_0123456789ab\","
                    + "\"xcxUrl\":\"pages/trip?id=7\",\"backUpUrl\":\"https://h5.example/trip/7\",\"withShareTicket\":\"1\","
                    + "\"background\":\"" + background + "\",\"text\":[{\"content\":\"Trip 7\",\"color\":\"#ffffff\","
                    + "\"size\":\"30\",\"horizontal\":\"center\",\"vertical\":\"0.4\"}]}}}");
            // The fetch runs on a real background thread, so the test polls for up to 20 seconds,
            // settling the host every 20 ms; peek leaves the started intent in place for
            // sentRequest to take.
            long end = System.currentTimeMillis() + 20000;
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                host.settle();
            }

            SendMessageToWX.Req req = sentRequest();
            WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
            assertEquals("gh_0123456789ab@app", program.userName);
            assertEquals("pages/trip.html?id=7", program.path);
            assertEquals("https://h5.example/trip/7", program.webpageUrl);
            assertTrue(program.withShareTicket);
            assertEquals("Card", req.message.title);
        } finally {
            // Both the host and the HTTP server are stopped on any outcome; stop(0) gives open
            // exchanges no time to finish.
            host.stop();
            server.stop(0);
        }
    }

    /** The app started as Android starts it, with a page; only what a share starts afterwards is looked at. */
    private AppHost startApp() {
        AppHost host = AppHost.start();
        // Drains the activity starts queued by the launch, so the next start a test reads is the
        // one its share caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the app's own start
        }
        return host;
    }

    /**
     * A Share with the single-platform dialog turned off; each test adds exactly one target to it.
     */
    private static Share single() {
        Share share = new Share();
        share.setShowDialogWhenSinglePlatform(false);
        return share;
    }

    /**
     * A 200x160 opaque bitmap in one solid color; at ARGB_8888 it holds 200 * 160 * 4 = 128000
     * bytes, a fixed input for the image and thumbnail paths.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    /**
     * Registers a WeChat package whose signature is the certificate the SDK compares against and
     * whose metadata carries an open SDK version, so the SDK treats WeChat as installed.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Dispatches through the app's share route with a callback that logs each state with the
     * invoker key, then idles the main looper so posted work has run before the caller asserts.
     */
    private void share(Share share) {
        ShareDispatcher.share(activity, share, new ShareCallback() {
            @Override
            public void onBegin(Context context, DataShare data) {
                events.add("begin " + data.getInvokerKey());
            }

            @Override
            public void onSuccess(Context context, DataShare data) {
                events.add("success " + data.getInvokerKey());
            }

            @Override
            public void onError(Context context, DataShare data) {
                events.add("error " + data.getInvokerKey());
            }

            @Override
            public void onCancel(Context context, DataShare data) {
                events.add("cancel " + data.getInvokerKey());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request the SDK handed to WeChat's entry activity. */
    private SendMessageToWX.Req sentRequest() {
        // Consumes the next started activity, so each call reads exactly one start, and asserts
        // that it targets the WeChat package.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        // Rebuilds the request from the extras the SDK put on the intent.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /** WeChat answers as it does: through the SDK's channel to this app's wxapi.WXEntryActivity. */
    private void answer(String transaction, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // A context that reports WeChat's package name, so the message goes out as if sent by
        // WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        // The send must succeed; the intent it starts for this app is taken next and must name
        // WXEntryActivity.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Creating the entry activity hands the response to the SDK, and the activity must be
        // finishing afterwards; idling the looper then lets the result reach the callback or the
        // page.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
