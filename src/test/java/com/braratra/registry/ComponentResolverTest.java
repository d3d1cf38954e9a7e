package com.braratra.registry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Pattern;

import tin.app.activitys.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ComponentResolverTest {
    @Test
    public void resolvesAnActivityOfTheManifestByItsSimpleName() throws Exception {
        ComponentResolver resolver = ComponentResolver.getInstance();
        resolver.init(RuntimeEnvironment.getApplication(), new Pattern[] {Pattern.compile("tin\\.app\\..*")});
        assertEquals(SplashActivity.class, resolver.resolveActivity("SplashActivity"));
    }
}
