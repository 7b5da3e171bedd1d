package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.TextView;

import com.app.AppTestBase;
import com.tripnow.dings.R;

import org.junit.Test;

public class NativeApiControllerTest extends AppTestBase {

    @Test
    public void aNativeapiLinkRunsItsMethodOnThePage() {
        // A nativeapi link with a method name and URL-encoded JSON params runs the method just
        // like a bridge call.
        host.tap("nativeapi://call?method=updateTitle&params=" + Uri.encode("{\"text\":\"Orders\"}"));
        assertEquals("Orders", ((TextView) host.page().findViewById(R.id.tv_title)).getText().toString());
    }
}
