package com.quatanor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.norsazo.UpdateInfo;
import com.norsazo.UpdateRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Waits until the checks' background work has run, then delivers their results.
    private static void finishChecks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerSpecShowsTheUpdateDialogAndSpacesTheNextCheck() throws Exception {
        UpdateManager manager = UpdateManager.create(activity);
        assertTrue(manager.checkIfDue());
        finishChecks();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the spec's message has no English text, so the default one shows
        assertEquals("Version 2.1 is available!", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=info.irotocolor.listp"),
                shadowOf(activity).getNextStartedActivity().getData());

        assertFalse(manager.checkIfDue());
    }

    @Test
    public void theDefaultSpecIsFetchedOverHttps() throws Exception {
        // Plain http goes to a proxy that is not there, so only a check over https gets the spec.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            UpdateManager.create(activity).runCheck();
            finishChecks();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkInsideTheWaitingPeriodDoesNotRun() throws Exception {
        UpdateManager manager = UpdateManager.create(activity);
        manager.getStatusStore().recordStatus(CheckStatusStore.STATUS_SHORT);
        assertFalse(manager.checkIfDue());
        finishChecks();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void specForAnotherPackageOrWithoutDetailUriShowsNothing() throws Exception {
        UpdateManager other = UpdateManager.createWithRequestPolicy(activity, new UpdateRequest()
                .setUri(Uri.parse("http://irotocolor.info/version/android/info.irotocolor.other/spec.json")), null);
        assertTrue(other.checkIfDue());
        finishChecks();
        assertNull(ShadowDialog.getLatestDialog());
        // a failed check waits too
        assertFalse(other.checkIfDue());

        other.getStatusStore().clearStatus();
        UpdateManager noDetail = UpdateManager.createForCompany(activity, "info.irotocolor.nodetail", null);
        assertTrue(noDetail.checkIfDue());
        finishChecks();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void handlerDecidesOnTheLinks() throws Exception {
        final List<Object> seen = new ArrayList<>();
        UpdateManager manager = UpdateManager.createWithHandler(activity, new UpdateHandler() {
            @Override
            public boolean allowUpdate(UpdateManager manager, UpdateInfo info) {
                return true;
            }

            @Override
            public boolean allowLink(UpdateManager manager, Uri uri, LinkAction action) {
                seen.add(action);
                return false;
            }

            @Override
            public void onLater(UpdateManager manager) {
            }
        });
        manager.runCheck();
        finishChecks();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LinkAction.DirectDownload), seen);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
