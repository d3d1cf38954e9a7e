package com.braratra.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherResolverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addLauncher(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(LauncherResolver.LAUNCHER_INTENT, info);
    }

    @Before
    public void setUp() {
        addLauncher("info.irotocolor.other", "info.irotocolor.other.Main");
        addLauncher("com.example.player", "com.example.player.Start");
        addLauncher("info.irotocolor.other", "info.irotocolor.other.Tools");
    }

    @Test
    public void launchIntentStartsThePackagesFirstLauncherActivity() {
        Intent intent = LauncherResolver.getLaunchIntent(app, "info.irotocolor.other");
        assertEquals(new ComponentName("info.irotocolor.other", "info.irotocolor.other.Main"), intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        // the shared base intent is left alone
        assertNull(LauncherResolver.LAUNCHER_INTENT.getComponent());

        assertNull(LauncherResolver.getLaunchIntent(app, "info.irotocolor.none"));
    }

    @Test
    public void findAllActivitiesFindsEveryMatchAndLimitsAreKept() {
        LauncherResolver resolver = new LauncherResolver(app, "info.irotocolor.other");
        List<String> names = new ArrayList<>();
        for (ActivityInfo info : resolver.findAllActivities()) {
            names.add(info.name);
        }
        assertEquals(List.of("info.irotocolor.other.Main", "info.irotocolor.other.Tools"), names);
        assertEquals(1, resolver.findActivities(1).size());
        assertEquals(0, resolver.findActivities(0).size());
    }
}
