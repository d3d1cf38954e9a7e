package common.backflip.accesslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AccessLogHandler;
import playmusic.android.fragment.Screens;

@RunWith(RobolectricTestRunner.class)
public class BackflipAccessLoggerTest {
    private Context context;
    private String answer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    private Map<String, String> launch() throws Exception {
        answer = null;
        // The handler's record grows across calls, so the count taken beforehand picks out this
        // launch's request.
        int before = AccessLogHandler.received().size();
        new BackflipAccessLogger(context).launch(new ResultCallback() {
            public void onSuccess(PendingRequest request, String data) { answer = data; }
            // A failure also sets the answer, so the wait ends and the assert on the answer fails,
            // instead of waiting forever.
            public void onFailure(PendingRequest request, Result status) { answer = "failed: " + status.getValue(); }
        });
        Screens.waitFor(() -> answer != null);
        List<Map<String, String>> received = AccessLogHandler.received();
        assertEquals(before + 1, received.size());
        return received.get(before);
    }

    @Test
    public void theLogIsSentWithTheWebViewCookiesAndUserAgent() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("log.service.example", "lang=en");
        cookies.setCookie("log.service.example", "token=c2lnbmVk==");
        Map<String, String> got = launch();
        assertEquals("1", answer);
        assertEquals("backflip.info.irotocolor.listp", got.get("site"));
        assertEquals(WebSettings.getDefaultUserAgent(context), got.get("userAgent"));
        // Cookie order is not fixed, so either order passes.
        assertTrue(got.get("cookie"), got.get("cookie").matches("lang=en; token=c2lnbmVk==|token=c2lnbmVk==; lang=en"));
        // The visitor cookie the server gave is kept in the WebView and sent back.
        assertTrue(cookies.getCookie("log.service.example").contains("visitor=" + got.get("visitor")));
        // A second launch sends back the same visitor and gets "2".
        assertEquals(got.get("visitor"), launch().get("visitor"));
        assertEquals("2", answer);
    }
}
