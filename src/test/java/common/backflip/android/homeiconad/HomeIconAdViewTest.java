package common.backflip.android.homeiconad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.res.android.DataType;
import org.robolectric.res.android.ResourceTypes.ResStringPool_header;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_attrExt;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_endElementExt;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_header;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_node;
import org.robolectric.res.android.ResourceTypes.Res_value;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HomeIconAdViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A view as a layout inflates it: its attributes (name, value pairs) in the homeiconad
     * namespace, compiled as aapt does, a value "true" being a boolean.
     */
    private HomeIconAdView inflate(String... attributes) {
        String ns = "http://d.rainy.to/apk/res/homeiconad";
        // Binary XML resources are little-endian. The whole document must fit in these 4096 bytes,
        // or the buffer overflows.
        ByteBuffer buf = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        ResStringPool_header.Writer strings = new ResStringPool_header.Writer();
        ResXMLTree_attrExt.Writer start = new ResXMLTree_attrExt.Writer(buf, strings, null, "view");
        ResXMLTree_endElementExt.Writer end = new ResXMLTree_endElementExt.Writer(buf, strings, null, "view");
        for (int i = 0; i < attributes.length; i += 2) {
            String value = attributes[i + 1];
            // aapt stores a boolean true as -1 (all bits set). Any other value is written as a
            // string.
            Res_value typed = value.equals("true") ? new Res_value(DataType.INT_BOOLEAN.code(), -1)
                    : new Res_value(DataType.STRING.code(), strings.string(value));
            // Each attribute records its namespace, name, raw string and typed value.
            start.attr(strings.string(ns), strings.string(attributes[i]), strings.string(value), typed,
                    attributes[i]);
        }
        ResXMLTree_header.write(buf, strings, () -> {
            // 0x0102 and 0x0103 are the binary XML chunk types for a start element and an end
            // element.
            ResXMLTree_node.write(buf, 0x0102, start::write);
            ResXMLTree_node.write(buf, 0x0103, end::write);
        });
        // Only the bytes written form the document.
        byte[] xml = Arrays.copyOf(buf.array(), buf.position());
        // XmlBlock and its parser are not public API, hence reflection.
        Object block = ReflectionHelpers.callConstructor(XmlBlock.class, ClassParameter.from(byte[].class, xml));
        XmlResourceParser parser = ReflectionHelpers.callInstanceMethod(block, "newParser");
        ReflectionHelpers.callInstanceMethod(parser, "next");
        // The two next() calls step past the document start onto the view's start tag. That is
        // where a parser stands when a view is inflated.
        ReflectionHelpers.callInstanceMethod(parser, "next");
        return new HomeIconAdView(context, parser);
    }

    private static String loadedUrl(HomeIconAdView view) {
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void theAdUrlIsBuiltFromTheAttributes() {
        HomeIconAdView view = inflate("appId", "app 7", "host", "ads.example", "loadOnCreate", "true");
        // The space in the appId is percent-encoded in the query.
        assertEquals("http://ads.example/ad?id=app%207", loadedUrl(view));
    }

    @Test
    public void withoutAHostItComesFromThePackageName() {
        HomeIconAdView view = inflate("appId", "a1");
        // Nothing loads until load() unless loadOnCreate is set.
        assertNull(loadedUrl(view));
        view.load();
        assertEquals("http://irotocolor.info/ad?id=a1", loadedUrl(view));
    }

    @Test
    public void aLoadAfterAFailedOneShowsTheAd() {
        HomeIconAdView view = inflate("appId", "a1");
        WebView web = view.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first load fails as a WebView reports it: an error, then the page finishes.
        view.load();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", loadedUrl(view));
        client.onPageFinished(web, loadedUrl(view));
        // A failed load leaves the WebView hidden.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // Later loads report success, and a load that ends without an error makes the WebView
        // visible again.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        view.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
