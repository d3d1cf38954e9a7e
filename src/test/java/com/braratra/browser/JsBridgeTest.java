package com.braratra.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Test
    public void pageResultReachesTheCallbackOnTheMainThread() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge bridge = new JsBridge(webView);
        List<Object> results = new ArrayList<>();
        String id = bridge.evaluate(null, "return document.title;", results::add);
        assertEquals("javascript:" + bridge.getInterfaceName() + ".___receive('" + id
                + "', (function() {return document.title;})());", shadowOf(webView).getLastLoadedUrl());

        // What the page does: call the object under the interface name, which from API 17 on
        // reaches only methods marked @JavascriptInterface.
        Object receiver = shadowOf(webView).getJavascriptInterface(bridge.getInterfaceName());
        Method receive = receiver.getClass().getMethod("___receive", String.class, String.class);
        assertTrue(receive.isAnnotationPresent(JavascriptInterface.class));
        receive.invoke(receiver, id, "Charts");
        receive.invoke(receiver, id, "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Charts"), results);
    }

    @Test
    public void resultReachesTheCallbackWhoseIdTheCallerDropped() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge bridge = new JsBridge(webView);
        List<Object> results = new ArrayList<>();
        bridge.evaluate(null, "return 1;", results::add);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.gc();
        ((JsResultReceiver) shadowOf(webView).getJavascriptInterface(bridge.getInterfaceName()))
                .___receive(url.substring(url.indexOf("('") + 2, url.indexOf("',")), "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1"), results);
    }
}
