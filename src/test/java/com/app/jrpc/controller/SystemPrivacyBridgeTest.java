/*
 * Exercises the system-privacy bridge methods: reading per-type permission status, asking for a
 * permission, the deny prompt, opening the app's settings page, and the WebView's own geolocation
 * and microphone prompts. The user's side of each permission screen is played by
 * SystemScreens.answerPermissions, which answers the last started permission request and settles
 * the host. Requests that wait on the user give null from request, and their later answer is read
 * with result under id 1.
 */
package com.app.jrpc.controller;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

public class SystemPrivacyBridgeTest extends AppTestBase {

    /**
     * Reads the result of a reply that came after the request, looked up by the request's id.
     */
    private JSONObject result(String id) throws Exception {
        return host.reply(id).getJSONObject("result");
    }

    @Test
    public void statusIsPerTypeAsSentAndAnUnknownTypeIsFour() throws Exception {
        // Only camera and the media-images permission are granted, so camera and storage read 1
        // while microphone reads 2.
        shadowOf(host.app).grantPermissions(CAMERA, READ_MEDIA_IMAGES);
        // Types are a comma-separated list. Each one comes back as a key spelled as it was sent,
        // and an unknown type such as Foo is answered 4.
        JSONObject status = host.request("getSystemPrivacyAuthorizationStatus", "{\"type\":\"camera,Microphone,Foo,storage\"}")
                .getJSONObject("result").getJSONObject("status");
        assertEquals("1", status.getString("camera"));
        assertEquals("1", status.getString("storage"));
        assertEquals("2", status.getString("Microphone"));
        assertEquals("4", status.getString("Foo"));
        // The type all reports seven entries.
        assertEquals(7, host.request("getSystemPrivacyAuthorizationStatus", "{\"type\":\"all\"}")
                .getJSONObject("result").getJSONObject("status").length());

        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            status = host.request("getSystemPrivacyAuthorizationStatus", "{\"type\":\"Location,Microphone\"}")
                    .getJSONObject("result").getJSONObject("status");
            assertEquals("2", status.getString("Location"));
            assertEquals("2", status.getString("Microphone"));
        } finally {
            // Puts the default locale back so other tests run under the usual rules.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void applyAsksTheSystemAndAnswersGranted() throws Exception {
        // Asking waits for the user, so there is no immediate reply. Once the screen grants
        // RECORD_AUDIO, the page gets value 1 under id 1.
        assertNull(host.request("applySystemPrivacyAuthorization", "{\"type\":\"Microphone\"}"));
        SystemScreens.answerPermissions(host, RECORD_AUDIO);
        assertEquals("1", result("1").getString("value"));
        // A type the bridge does not handle is answered 4 at once.
        assertEquals("4", host.request("applySystemPrivacyAuthorization", "{\"type\":\"Bluetooth\"}")
                .getJSONObject("result").getString("value"));
    }

    @Test
    public void denyPromptWithASceneAnswersDeniedWithoutTheSettingsDialog() throws Exception {
        // With a sceneId, the denial goes straight to the page as 2, and no settings dialog
        // appears.
        assertNull(host.request("showSystemPrivacyAuthorizationDenyPromptView", "{\"type\":\"Camera\",\"sceneId\":\"scan\"}"));
        // Answering with nothing granted is the user denying.
        SystemScreens.answerPermissions(host);
        assertEquals("2", result("1").getString("value"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void jumpToSystemPrivacyAuthorizationSettingOpensTheAppDetails() {
        // No reply comes back. Instead, the application-details settings screen starts for this
        // app's own package.
        assertNull(host.request("jumpToSystemPrivacyAuthorizationSetting", null));
        Intent details = SystemScreens.lastStarted(host, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals(Uri.fromParts("package", host.app.getPackageName(), null), details.getData());
    }

    @Test
    public void aForeignPagesGeolocationPromptIsAnsweredThroughThePermissionRequest() {
        // The page is on an origin other than the app's pages.
        host.page().getWebView().loadUrl("https://maps.other.example/");
        host.settle();
        WebChromeClient chrome = ((ShadowWebView) Shadow.extract(host.page().getWebView())).getWebChromeClient();
        // One-element arrays let the lambda record what the callback was told.
        boolean[] allowed = new boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("https://maps.other.example", (origin, allow, retain) -> allowed[0] = allow);
        host.settle();
        // Granting both location permissions must make the callback allow the origin.
        SystemScreens.answerPermissions(host, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        assertTrue(allowed[0]);
    }

    @Test
    public void thePagesMicrophoneRequestIsDeniedWhenTheUserDenies() {
        WebChromeClient chrome = ((ShadowWebView) Shadow.extract(host.page().getWebView())).getWebChromeClient();
        boolean[] answer = new boolean[2];
        // An audio-capture request from the app's page origin; grant and deny each record that
        // they were called.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://h5.example");
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = true;
            }

            @Override
            public void deny() {
                answer[1] = true;
            }
        });
        host.settle();
        // Sets the rationale flag for RECORD_AUDIO before the user answers. With nothing granted,
        // the web request must end in deny and never in grant.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        SystemScreens.answerPermissions(host);
        assertFalse(answer[0]);
        assertTrue(answer[1]);
    }
}
