/*
 * Performs push registration on the IntentService worker thread. An intent with the refresh action
 * resets the stored registration; any other intent runs an ordinary registration pass through a
 * RegistrationManager. The manager is built in onCreate with a main-looper handler, so listeners
 * hear results on the main thread. Its topic is chosen from resource arrays by the device
 * language.
 */
package common.awssnspush.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import common.awssnspush.registration.RegistrationManager;

import info.irotocolor.listp.R;

public class GcmRegistrationIntentService extends IntentService {
  private final static String TAG = GcmRegistrationIntentService.class.getSimpleName();
  private final static String ACTION_REFRESH = "action.refresh";

  private RegistrationManager registration;

  public static Intent createIntent(Context context) {
    final Intent intent = new Intent(context, GcmRegistrationIntentService.class);
    intent.setAction(ACTION_REFRESH);
    return intent;
  }

  public GcmRegistrationIntentService() {
    super(TAG);
  }

  /**
   * Picks the ARN whose entry in the parallel language array equals the locale's language code.
   * Example: with languages {en, ja} and a ja locale the second ARN is chosen; with a fr locale
   * the first ARN is the fallback. An empty ARN array gives null.
   */
  public String getTopicArn() {
    final Resources resources = getResources();
    final String[] arns = resources.getStringArray(R.array.push__topic_arns);
    final String[] languages = resources.getStringArray(R.array.push__topic_langs);
    final String currentLocale = resources.getConfiguration().locale.getLanguage();
    for (int i = 0; i < arns.length; i++) {
      String arn = arns[i];
      String lang = languages[i];
      if (TextUtils.equals(lang, currentLocale)) {
        return arn;
      }
    }
    return arns.length > 0 ? arns[0] : null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    this.registration = new RegistrationManager(this, new Handler(Looper.getMainLooper()), getTopicArn());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String action = intent.getAction();
    // Locking on the shared static constant makes registration passes run one at a time across
    // every instance of this service in the process.
    synchronized (TAG) {
      // Intents with any other action, including a null one, run a normal register instead of a
      // reset.
      if (ACTION_REFRESH.equals(action)) {
        registration.resetRegistration();
      } else {
        registration.register();
      }
    }
  }
}
