package com.braratra.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {
    private static final String CONFIG = "<app-config xmlns:c='" + ConfigParser.NAMESPACE + "' c:environment='dev'>"
            + "<environment c:name='base' api='http://api.example' retries='3' debug='no' ratio='0.5'/>"
            + "<environment c:name='dev' c:include='base' debug='yes' retries='0x1F'/>"
            + "<environment c:name='prod' c:include=' base ' api='https://api.example'/>"
            + "</app-config>";

    // The XmlResourceParser of a plain XML text: every call it gets goes to a namespace-aware pull parser.
    private static XmlResourceParser parser(String xml) throws Exception {
        XmlPullParser pull = Xml.newPullParser();
        pull.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        pull.setInput(new StringReader(xml));
        return (XmlResourceParser) Proxy.newProxyInstance(ConfigParserTest.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes())
                        .invoke(pull, args));
    }

    @Test
    public void defaultEnvironmentFallsBackToItsIncludes() throws Exception {
        Config dev = ConfigParser.load(parser(CONFIG));
        assertEquals("dev", dev.getName());
        assertEquals("http://api.example", dev.getString("api"));
        assertEquals(31, dev.getInt("retries", 0));
        assertTrue(dev.getBoolean("debug", false));
        assertEquals(0.5f, dev.getFloat("ratio", 0f), 0f);
        assertNull(dev.getString("missing"));

        Config prod = ConfigParser.load(parser(CONFIG), "prod");
        assertEquals("https://api.example", prod.getString("api"));
        assertFalse(prod.getBoolean("debug", true));
        assertEquals(3, prod.getInt("retries", 0));
    }

    @Test
    public void unknownEnvironmentOrIncludeIsRejected() throws Exception {
        try {
            ConfigParser.load(parser(CONFIG), "staging");
            fail();
        } catch (ConfigException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'staging'"));
        }
        try {
            ConfigParser.load(parser("<app-config xmlns:c='" + ConfigParser.NAMESPACE + "'>"
                    + "<environment c:name='dev' c:include='base'/><environment c:name='base'/></app-config>"), "dev");
            fail();
        } catch (ConfigException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'base'"));
        }
    }
}
