package com.zallatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZallaTixTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Queues a marker on the serial executor, which runs tasks one at a time in order, so it runs
     * only after every task queued there before it. Idling the main looper then runs what that
     * work posted to the main thread, such as showing the dialog.
     */
    private static void finishPull() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test rather than hanging if the executor has not drained within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newestNoticeIsShownOnceAndItsSequenceStored() throws Exception {
        ZallaTix tix = ZallaTix.createWithKeys(activity, "listp", "irotocolor.info");
        tix.start();
        finishPull();

        // the server answers 3, 2, 1: the older two are skipped once 3 is stored
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(3, tix.getSequence());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Try the new offline cache settings.", shadowOf(dialog).getMessage().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the notice's link.
        assertEquals(Uri.parse("http://irotocolor.info/news/3"), shadowOf(activity).getNextStartedActivity().getData());

        // the next pull asks only for notices after 3
        tix.start();
        finishPull();
        // Shown dialogs accumulate, so a count still at one means the second pull showed nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutKeysTheAppDomainIsAskedAndDefaultButtonsShow() throws Exception {
        ZallaTix tix = ZallaTix.create(activity);
        tix.start();
        finishPull();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome! Charts are now updated daily.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The sequence stored is that of the notice shown.
        assertEquals(1, tix.getSequence());
    }
}
