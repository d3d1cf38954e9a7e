package com.quatanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
public class UpdateCheckerTest {
    private static final String SPECS = "http://irotocolor.info/version/android/";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Runs a check to its end and gives the dialog it left, after checking the progress dialog closed.
    private AlertDialog check(UpdateChecker checker) throws InterruptedException {
        assertTrue(checker.check());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerSpecShowsAvailableDialog() throws Exception {
        UpdateChecker checker = new UpdateChecker(activity);
        checker.setUpdateUriString(SPECS + "info.irotocolor.listp/spec.json");
        AlertDialog dialog = check(checker);
        assertEquals("Version 2.1 is available!", shadowOf(dialog).getMessage().toString());
        assertEquals("Detail", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://irotocolor.info/download/listp-2.1.apk"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void manifestUriWithSameVersionInstalledFindsNoUpdate() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = 21;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.seasgarden.UpdateChecker.VersionInfoUri",
                SPECS + "info.irotocolor.listp/spec.json");
        assertEquals("No new update found.", shadowOf(check(new UpdateChecker(activity))).getMessage().toString());
    }

    @Test
    public void specForAnotherPackageIsAnErrorAndNoUriNoCheck() throws Exception {
        UpdateChecker checker = new UpdateChecker(activity, true);
        checker.setUpdateUri(Uri.parse(SPECS + "info.irotocolor.other/spec.json"));
        assertEquals("Failed to check for update.", shadowOf(check(checker)).getMessage().toString());

        ShadowDialog.reset();
        assertFalse(new UpdateChecker(activity).check());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
