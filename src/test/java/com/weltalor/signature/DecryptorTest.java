package com.weltalor.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.braratra.browser.video.decrypt.DecryptorConfig;
import com.braratra.browser.video.decrypt.SignatureDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecryptorTest {
    private static final String EXTRACTOR = "http://decryptor.example/fn";
    // A made-up player script: mk reverses the signature, swaps its first and fifth letters and
    // drops the first two, with the helpers of Qz.
    private static final String PLAYER = "var _plr={};(function(g){"
            + "var Qz={rv:function(a){a.reverse()},"
            + "sw:function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c},"
            + "cut:function(a,b){a.splice(0,b)}};"
            + "var mk=function(a){a=a.split(\"\");Qz.rv(a,0);Qz.sw(a,4);Qz.cut(a,2);return a.join(\"\")};"
            + "g.title=\"Made-up player\";g.sig=mk;})(_plr);";

    private final Application app = RuntimeEnvironment.getApplication();

    private SignatureDecryptor create(DecryptorMode mode, String extractorUrl, String script) {
        DecryptorConfig config = new DecryptorConfig(new RemoteDecryptorClient(extractorUrl));
        return DecryptorFactory.getInstance().createFactory(app, mode).create(config, script);
    }

    @Test
    public void playerFunctionDeciphersTheSignature() {
        SignatureDecryptor decryptor = create(DecryptorMode.DefaultOnly, EXTRACTOR, PLAYER);
        // ABCDEFGHIJ -> JIHGFEDCBA -> FIHGJEDCBA -> HGJEDCBA
        assertEquals("HGJEDCBA", decryptor.decrypt("ABCDEFGHIJ"));
        assertEquals("NMPKJ", decryptor.decrypt("JKLMNOP"));
        decryptor.destroy();

        // the composite stops at the default decryptor when it succeeds
        assertEquals("HGJEDCBA", create(DecryptorMode.DefaultThenWebView, EXTRACTOR, PLAYER).decrypt("ABCDEFGHIJ"));
    }

    @Test
    public void remoteExtractorAnswersTheFunctionWithItsHelpers() {
        String fn = new RemoteDecryptorClient(EXTRACTOR).extractFunction(PLAYER);
        assertTrue(fn, fn.startsWith("function(a){var Qz={rv:function(a){a.reverse()},"));
        assertTrue(fn, fn.endsWith("Qz.cut(a,2);return a.join(\"\")}"));
    }

    @Test
    public void failingExtractorGivesNoSignature() {
        // no decipher function in the script
        String script = "var _plr={};(function(g){g.title=\"no cipher\";})(_plr);";
        assertNull(create(DecryptorMode.DefaultOnly, EXTRACTOR, script).decrypt("ABCDEFGHIJ"));
        // no server under that name
        assertNull(create(DecryptorMode.DefaultOnly, "http://nowhere.example/fn", PLAYER).decrypt("ABCDEFGHIJ"));
    }

    @Test
    public void destroyWithADecryptStillQueuedStillAnswersIt() {
        String script = "var _plr={};(function(g){g.title=\"no cipher\";})(_plr);";
        WebViewSignatureDecryptor decryptor = (WebViewSignatureDecryptor) create(DecryptorMode.WebViewOnly, EXTRACTOR, script);
        List<String> results = new ArrayList<>();
        decryptor.decryptAsync("ABCDEFGHIJ", results::add);
        decryptor.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(null), results);
    }
}
