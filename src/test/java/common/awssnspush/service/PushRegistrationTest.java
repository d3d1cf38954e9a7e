package common.awssnspush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import common.awssnspush.RegistrationListener;
import common.awssnspush.PushStarter;
import common.awssnspush.registration.PushRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The "en" qualifier makes the first registration subscribe to the English topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class PushRegistrationTest {
  private static final String TOPIC_JA = "arn:aws:sns:ap-northeast-1:000000000000:listp-news-ja";
  private static final String TOPIC_EN = "arn:aws:sns:ap-northeast-1:000000000000:listp-news-en";

  private Application app;
  private SharedPreferences push;
  private final List<Intent> broadcasts = new ArrayList<Intent>();
  private final List<String> heard = new ArrayList<String>();
  /**
   * Collects the local broadcasts for both the registration action and the error action.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      broadcasts.add(intent);
    }
  };
  private final RegistrationListener listener = new RegistrationListener() {
    @Override public void onError(Exception e) {
      heard.add("error " + e.getMessage());
    }

    @Override public void onRegistered(String gcmToken, String snsEndpoint) {
      heard.add("registered " + snsEndpoint);
    }
  };

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
    IntentFilter filter = new IntentFilter("push.action.registration");
    filter.addAction("push.action.registrationError");
    LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    // The registry is a singleton, so the listener is removed in tearDown.
    PushRegistry.getInstance().listeners.add(listener);
  }

  @After
  public void tearDown() {
    LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    PushRegistry.getInstance().listeners.remove(listener);
  }

  /** Runs the registration service as the system would for the intent the app started. */
  private void runStartedService() {
    Intent intent = shadowOf(app).getNextStartedService();
    assertEquals(GcmRegistrationIntentService.class.getName(), intent.getComponent().getClassName());
    GcmRegistrationIntentService service =
        Robolectric.buildService(GcmRegistrationIntentService.class, intent).create().get();
    // onHandleIntent is called directly, so registration finishes on the test thread before the
    // asserts. The looper is then idled for whatever the service posted to the main thread.
    service.onHandleIntent(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void startFromSplash() {
    // The activity is created but never resumed. That is enough for start() to start the
    // registration service.
    PushStarter.start(Robolectric.buildActivity(Activity.class).create().get());
    runStartedService();
  }

  @Test
  public void englishDeviceRegistersAndSubscribesToTheEnglishTopic() {
    startFromSplash();

    String token = push.getString("gcmToken", null);
    String endpoint = push.getString("snsEndpoint", null);
    assertNotNull(token);
    assertTrue(endpoint, endpoint.startsWith("arn:aws:sns:"));
    assertEquals(TOPIC_EN, push.getString("snsSubscribeTopicArn", null));
    // A subscription ARN is the topic ARN followed by ":" and an id.
    assertTrue(push.getString("snsTopicSubscriptionArn", "").startsWith(TOPIC_EN + ":"));
    assertEquals(1, broadcasts.size());
    assertEquals("push.action.registration", broadcasts.get(0).getAction());
    assertEquals(token, broadcasts.get(0).getStringExtra("gcmToken"));
    assertEquals(endpoint, broadcasts.get(0).getStringExtra("snsEndpoint"));
    // The listener hears exactly one outcome per registration.
    assertEquals("[registered " + endpoint + "]", heard.toString());
  }

  @Test
  public void deviceSwitchedToJapaneseMovesItsSubscriptionToTheJapaneseTopic() {
    startFromSplash();
    String endpoint = push.getString("snsEndpoint", null);
    String english = push.getString("snsTopicSubscriptionArn", null);

    // Changing the locale between two starts is what moves the subscription.
    RuntimeEnvironment.setQualifiers("ja");
    startFromSplash();

    // Same token, updated less than a day ago: the endpoint stays, the topic follows the language.
    assertEquals(endpoint, push.getString("snsEndpoint", null));
    assertEquals(TOPIC_JA, push.getString("snsSubscribeTopicArn", null));
    String japanese = push.getString("snsTopicSubscriptionArn", null);
    assertTrue(japanese.startsWith(TOPIC_JA + ":"));
    assertNotEquals(english, japanese);
    // Each start broadcasts once.
    assertEquals(2, broadcasts.size());
  }

  @Test
  public void tokenRefreshRegistersTheNewTokenOnAFreshSubscribedEndpoint() {
    // Left by an earlier registration whose token GCM has since replaced.
    String oldEndpoint = "arn:aws:sns:ap-northeast-1:000000000000:endpoint/GCM/old/1";
    String oldSubscription = TOPIC_EN + ":old";
    // commit() writes synchronously, so the service reads these values.
    push.edit().putString("gcmToken", "old-token").putString("snsEndpoint", oldEndpoint)
        .putString("snsSubscribeTopicArn", TOPIC_EN).putString("snsTopicSubscriptionArn", oldSubscription)
        .putLong("snsEndpointLastUpdated", System.currentTimeMillis()).commit();

    // The token-refresh listener starts the registration service, which runStartedService then
    // checks and runs.
    Robolectric.buildService(GcmInstanceIdListenerService.class,
        new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
    runStartedService();

    String token = push.getString("gcmToken", null);
    String endpoint = push.getString("snsEndpoint", null);
    assertNotEquals("old-token", token);
    assertNotEquals(oldEndpoint, endpoint);
    // The new endpoint has its own subscription to the topic.
    assertEquals(TOPIC_EN, push.getString("snsSubscribeTopicArn", null));
    assertNotEquals(oldSubscription, push.getString("snsTopicSubscriptionArn", null));
    assertEquals(token, broadcasts.get(0).getStringExtra("gcmToken"));
  }

  @Test
  public void registrationOfflineBroadcastsTheErrorAndStoresNothing() {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network, so getting the token fails.
    shadowOf(cm).setActiveNetworkInfo(null);

    startFromSplash();

    assertEquals(1, broadcasts.size());
    assertEquals("push.action.registrationError", broadcasts.get(0).getAction());
    // The broadcast carries the exception's toString(), while the listener gets only its message.
    assertEquals("java.io.IOException: SERVICE_NOT_AVAILABLE", broadcasts.get(0).getStringExtra("error"));
    assertEquals("[error SERVICE_NOT_AVAILABLE]", heard.toString());
    assertNull(push.getString("gcmToken", null));
    assertNull(push.getString("snsEndpoint", null));
    // Not even an empty subscription value is written.
    assertFalse(push.contains("snsTopicSubscriptionArn"));
  }
}
