/*
 * Mutable parameters for one update check, set through chained setters. A null field means "use
 * the default", and UpdateChecker.startCheck fills those defaults in on a copy. UpdateChecker and
 * UpdateResponse read the package-private fields directly.
 */
package com.norsazo;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class UpdateRequest
{
    /**
     * Because this is null, getHostName returns the company unchanged, without a prefix.
     */
    private static final String prefix = null;

    Uri uri;

    String packageName;

    String company;

    String host;

    Locale locale;

    Integer currentVersion;

    /**
     * Both null and TRUE select HTTPS; only an explicit FALSE selects plain http.
     */
    Boolean useHttps;

    Integer timeout;

    boolean skipNetworkCheck = false;

    /**
     * Becomes the first path segment after /version/ in the default URI.
     */
    String platform = "android";

    public UpdateRequest()
    {
    }

    /**
     * Copies each of the ten fields; Uri and Locale objects are shared with the source, not
     * duplicated.
     */
    public UpdateRequest(UpdateRequest src)
    {
        this.company = src.company;
        this.host = src.host;
        this.platform = src.platform;
        this.packageName = src.packageName;
        this.currentVersion = src.currentVersion;
        this.locale = src.locale;
        this.useHttps = src.useHttps;
        this.uri = src.uri;
        this.timeout = src.timeout;
        this.skipNetworkCheck = src.skipNetworkCheck;
    }

    public UpdateRequest setCurrentVersion(int currentVersion)
    {
        this.currentVersion = currentVersion;
        return this;
    }

    public UpdateRequest setUri(Uri uri)
    {
        this.uri = uri;
        return this;
    }

    public UpdateRequest setUseHttps(Boolean useHttps)
    {
        this.useHttps = useHttps;
        return this;
    }

    public UpdateRequest setCompany(String company)
    {
        this.company = company;
        return this;
    }

    public UpdateRequest setLocale(Locale locale)
    {
        this.locale = locale;
        return this;
    }

    public UpdateRequest setSkipNetworkCheck(boolean skipNetworkCheck)
    {
        this.skipNetworkCheck = skipNetworkCheck;
        return this;
    }

    /**
     * An explicit host takes priority over the company, and empty strings count as missing.
     * Example: with host null and company "b.a" the result is "b.a"; with both empty the result is
     * null.
     */
    String getHostName()
    {
        return !TextUtils.isEmpty(host) ? host : !TextUtils.isEmpty(company) ?
                (TextUtils.isEmpty(prefix) ? company : prefix + "." + company) : null;
    }

    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    public UpdateRequest setTimeout(int timeout)
    {
        this.timeout = timeout;
        return this;
    }

    public UpdateRequest setHost(String host)
    {
        this.host = host;
        return this;
    }

    boolean isHttps()
    {
        return !Boolean.FALSE.equals(useHttps);
    }

    public UpdateRequest setPlatform(String platform)
    {
        this.platform = platform;
        return this;
    }

    public UpdateRequest setPackageName(String packageName)
    {
        this.packageName = packageName;
        return this;
    }

}
