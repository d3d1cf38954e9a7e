package common.backflip.android.api.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.backflip.advert.AdListener;
import common.backflip.advert.AdTask;
import common.backflip.advert.Advertisement;
import common.backflip.advert.LoadError;
import common.backflip.android.api.ads.AdType;
import playmusic.android.fragment.Screens;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {
    private Advertisement loaded;
    private LoadError error;

    @Test
    public void aLoaderLoadsTheAdOfItsTypeForTheOptions() throws Exception {
        LoadOptions options = new LoadOptions();
        // For this loader, extra carries the locale.
        options.extra = "ja_JP";
        AdLoaders.getInstance().setOptions(AdType.Middleflip, options);
        AdLoaders.getInstance().load(RuntimeEnvironment.getApplication(), AdType.Middleflip).load(new AdListener() {
            public void onAdLoaded(AdTask task, Advertisement ad) { loaded = ad; }
            public void onAdFailed(AdTask task, LoadError e) { error = e; }
        });
        // Either callback ends the wait. A failure is caught by the assertNull below.
        Screens.waitFor(() -> loaded != null || error != null);
        assertNull(error);
        // The only Japanese Middleflip ad.
        assertEquals("http://shop.example/apps/radio", loaded.getLink());
        // A positive width shows the image was decoded.
        assertTrue(loaded.getImage().getIntrinsicWidth() > 0);
    }
}
