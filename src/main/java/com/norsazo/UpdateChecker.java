/*
 * Runs one asynchronous update check and reports its outcome to a delegate. startCheck copies the
 * request, fills in missing fields from the app and device, builds the spec.json URI when none is
 * given, asks the delegate about the network, and then starts a background task. The task
 * downloads the body over HTTP, parses it as a JSON object and wraps it in an UpdateResponse. On
 * the main thread the response gets the request's locale and version and goes to deliverResult,
 * which clears the running flag and calls either onCheckFailed or onCheckResult. A delegate must
 * be set before startCheck.
 */
package com.norsazo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.browser.AppUtils;
import com.quatanor.ui.HostNames;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateChecker
{
    /**
     * Zero is also the default errorCode of UpdateResponse, so a parsed response that is never
     * marked as failed counts as a success.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_NO_RESPONSE = 1;

    public static final int RESULT_CANCELLED = 2;

    public static final int RESULT_ERROR = 3;

    static final String TAG = "UpdateChecker";

    /**
     * Receives every callback, and is asked whether the active network may be used; startCheck
     * throws while it is null.
     */
    private UpdateCallback delegate;

    /**
     * Set in startCheck and cleared in deliverResult, so a second startCheck on the same instance
     * throws until the first check has delivered its result.
     */
    private boolean running;

    /**
     * The most recently started task, kept so that cancelCheck can reach it.
     */
    private UpdateTask task;

    private Context context;

    private UpdateChecker()
    {
    }

    public UpdateChecker(Context context)
    {
        this.context = context;
    }

    public UpdateChecker(Context context, UpdateCallback delegate)
    {
        this(context);
        setDelegate(delegate);
    }

    /**
     * Reads the installed versionCode of the context's own package. CheckStatusStore also uses it
     * to tag the stored status with a version.
     */
    public static int getVersionCode(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.w(TAG, e);
        }

        return info.versionCode;
    }

    /**
     * doInBackground runs off the main thread; AsyncTask runs onPostExecute and onCancelled on the
     * main thread, so delegate callbacks arrive there.
     */
    private UpdateTask startTask(final Uri uri, final UpdateRequest request)
    {
        UpdateTask task = new UpdateTask()
        {
            @Override
            protected UpdateResponse doInBackground(Uri ... params)
            {
                // startCheck has already filled request.timeout, so unboxing it here does not meet
                // a null.
                JSONObject json = fetchJson(params[0], request.timeout);

                if (json == null)
                {
                    // Any network, status-code or parse failure arrives here as a null JSON object
                    // and is reported as RESULT_ERROR.
                    return new UpdateResponse(RESULT_ERROR);
                }
                // The constructor checks the package name and the required fields, and marks the
                // response as an error if any check fails.
                return new UpdateResponse(json, request);
            }

            @Override
            protected void onPostExecute(UpdateResponse reponse)
            {
                if (reponse == null)
                {
                    reponse = new UpdateResponse(RESULT_NO_RESPONSE);
                } else
                {
                    // Locale feeds getMessage. The mandatory level is the installed version, so
                    // with currentVersion 41 a response whose versionCode is 42 reports
                    // isMandatory true.
                    reponse.setLocale(request.locale);
                    reponse.setMandatoryLevel(request.currentVersion);
                }
                deliverResult(this, reponse);
            }


            @Override
            protected void onCancelled()
            {
                // Reached after cancelCheck succeeds. The delegate then gets onCheckFailed with
                // RESULT_CANCELLED instead of a result.
                deliverResult(this, new UpdateResponse(RESULT_CANCELLED));
            }
        };

        task.execute(uri);
        return task;
    }

    /**
     * Returns null instead of throwing on I/O failure, on a non-200 status, or on a body that is
     * not a JSON object; each failure is only logged.
     */
    private JSONObject fetchJson(Uri uri, int timeout)
    {
        Log.d(TAG, "fetch " + uri.toString());
        byte[] bytes = null;
        try
        {
            bytes = downloadBytes(uri, timeout);
        } catch (IllegalStateException e)
        {
            Log.w(TAG, e);
        } catch (IOException e)
        {
            Log.w(TAG, e);
        }
        JSONObject json = null;
        if (bytes != null)
        {
            try
            {
                // The bytes are decoded with the platform default charset.
                JSONTokener tokener = new JSONTokener(new String(bytes));
                // If the top-level value is an array or a string, this cast throws, and the catch
                // below turns that into a null result.
                json = (JSONObject)tokener.nextValue();
            } catch (Exception e)
            {
                Log.w(TAG, e);
            }

        }
        return json;
    }

    /**
     * running is cleared before the delegate is called, so a callback can start a new check on
     * this checker without getting "already running".
     */
    private void deliverResult(UpdateTask task, UpdateResponse response)
    {
        running = false;
        if (response.hasError())
        {
            delegate.onCheckFailed(this, response.getErrorCode());
        } else
        {
            delegate.onCheckResult(this, response);
        }
    }

    /**
     * The timeout, in milliseconds, applies separately to connecting and to each read.
     */
    private byte[] downloadBytes(Uri uri, int timeout) throws IOException
    {
        URL url = new URL(uri.toString());
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.connect();

        byte[] bytes = null;
        int status = conn.getResponseCode();
        // A status other than 200 leaves bytes null, which fetchJson passes on as a failed fetch.
        if (status != HttpURLConnection.HTTP_OK)
        {
            Log.w(TAG, "unexpected status code: " + conn.getResponseCode());
        } else
        {
            InputStream stream = conn.getInputStream();
            // Reading is capped at getMaxResponseSize bytes.
            bytes = AppUtils.readBytes(stream, getMaxResponseSize());
        }
        return bytes;
    }

    private int getInstalledVersionCode()
    {
        return getVersionCode(context);
    }

    /**
     * With no active network the result is false and the delegate is not asked. Otherwise the
     * delegate decides from the NetworkInfo.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager manager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available;
        if (info == null)
        {
            Log.w(TAG, "getActiveNetworkInfo() => null");
            available = false;
        } else
        {
            available = delegate.isNetworkAllowed(this, info);
        }
        return available;

    }

    public Context getContext()
    {
        return context;
    }

    public void setDelegate(UpdateCallback delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns false without any callback when the network check declines. It throws
     * IllegalStateException when a check is already running, when no delegate is set, or when no
     * URI is given and no host can be derived.
     */
    public boolean startCheck(UpdateRequest req)
    {
        if (running)
        {
            throw new IllegalStateException("already running");
        }
        if (delegate == null)
        {
            throw new IllegalStateException("delegate is null");
        }

        // The defaults below are filled into a copy, so the caller's request object is left
        // unchanged.
        req = new UpdateRequest(req);
        // fill default values
        if (req.packageName == null)
        {
            req.setPackageName(context.getPackageName());
        }
        if (req.company == null)
        {
            // The company is derived from the package name, for example "a.b.c" gives "b.a".
            req.setCompany(HostNames.getCompanyFromPackage(req.packageName));
        }
        if (req.locale == null)
        {
            req.setLocale(Locale.getDefault());
        }
        if (req.currentVersion == null)
        {
            // Defaults to the installed versionCode, which later becomes the response's mandatory
            // level.
            req.currentVersion = getInstalledVersionCode();
        }
        if (req.timeout == null)
        {
            // default timeout: 10 sec
            req.timeout = 10000;
        }

        Uri uri = req.uri;
        if (uri == null)
        {
            // use default spec.json url
            String host = req.getHostName();
            if (TextUtils.isEmpty(host))
            {
                throw new IllegalStateException("host/company is empty");
            }
            uri = Uri.parse("http://" + host + "/version/").buildUpon()
                    .appendPath(req.platform).appendPath(req.packageName)
                    .appendEncodedPath("spec.json")
                    .scheme(req.isHttps() ? "https" : "http").build();
        }

        boolean start;
        // skipNetworkCheck bypasses both the connectivity lookup and the delegate's
        // isNetworkAllowed.
        if (!req.skipNetworkCheck && !isNetworkAvailable())
        {
            start = false;
        } else
        {
            // running is set and onCheckStarted is called before the task starts, so
            // onCheckStarted comes before the failure or result callback.
            running = true;
            delegate.onCheckStarted(this);
            task = startTask(uri, req);
            start = true;
        }
        return start;
    }

    public UpdateCallback getDelegate()
    {
        return delegate;
    }

    /**
     * Runs a check with every field left to the defaults that startCheck fills in.
     */
    public boolean checkForUpdate()
    {
        return startCheck(new UpdateRequest());
    }

    /**
     * 1024 * 1024 = 1048576 bytes.
     */
    public long getMaxResponseSize()
    {
        // 1M
        return 1024 * 1024;
    }

    /**
     * Returns false if no task was ever started. After a successful cancel, the outcome is
     * delivered through onCancelled as RESULT_CANCELLED.
     */
    public boolean cancelCheck()
    {
        return task == null ? false : task.cancel(true);
    }
}
