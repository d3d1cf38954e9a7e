/*
 * Holds either an error code or the update data parsed from spec.json, and is handed to callers as
 * UpdateInfo. The JSON constructor checks the data. UpdateChecker then sets the locale that
 * getMessage uses and the version that isMandatory compares against. Messages are looked up with a
 * fallback from the most specific locale key down to "en".
 */
package com.norsazo;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

class UpdateResponse implements UpdateInfo
{
    /**
     * Maps locale keys such as "en_US" or "ja" to message text.
     */
    private JSONObject message;

    private String versionName;

    private int versionCode;

    private Uri detailUri;

    private Uri downloadUri;

    // mandatory level. used in the method isMandatory()
    private int mandatoryLevel = -1;

    /**
     * Left at 0 (RESULT_SUCCESS) unless construction fails or an error constructor sets it.
     */
    private int errorCode;

    // used in getMessage to choose locale-dependent message
    private Locale locale;

    private UpdateResponse()
    {
    }

    UpdateResponse(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Valid only when the JSON "package" equals the request's package name, and versionName, a
     * versionCode of 0 or more, detailUri and message are all present; downloadUri is optional. On
     * failure any fields already parsed stay set, but errorCode becomes RESULT_ERROR.
     */
    UpdateResponse(JSONObject json, UpdateRequest request)
    {
        boolean valid = request.packageName.equals(json.optString("package", null));
        if (valid)
        {
            // parse...
            versionName = json.optString("versionName", null);
            versionCode = json.optInt("versionCode", -1);

            String s = json.optString("detailUri", null);
            // An empty string is treated as absent instead of being parsed into an empty Uri.
            detailUri = TextUtils.isEmpty(s) ? null : Uri.parse(s);

            s = json.optString("downloadUri", null);
            downloadUri = TextUtils.isEmpty(s) ? null : Uri.parse(s);

            // parsing {"en_US": "message", "ja": "message", ... }
            message = json.optJSONObject("message");
            valid = versionName != null && versionCode >= 0 && detailUri != null && message != null;
        }
        if (!valid)
        {
            errorCode = UpdateChecker.RESULT_ERROR;
        }
    }

    private String lookupMessage(String key)
    {
        // A missing key gives an empty string from optString, which is turned into null here.
        String text = message.optString(key);
        return TextUtils.isEmpty(text) ? null : text;
    }

    @Override
    public String getVersionName()
    {
        return versionName;
    }

    /**
     * Tries keys from most to least specific. Example: ja_JP tries "ja_JP", then "ja", then "en".
     * The variant key is tried only when a country is present too. Returns null when none of the
     * keys has text.
     */
    @Override
    public String getMessageFor(Locale locale)
    {
        final String lang = locale.getLanguage();
        final String country = locale.getCountry();
        final String variant = locale.getVariant();
        String key;
        String msg;

        if (!TextUtils.isEmpty(variant) && !TextUtils.isEmpty(country))
        {
            key = lang + "_" + country + "_" + variant;
            msg = lookupMessage(key);
            if (msg != null) return msg;
        }
        if (!TextUtils.isEmpty(country))
        {
            key = lang + "_" + country;
            msg = lookupMessage(key);
            if (msg != null) return msg;
        }

        key = lang;
        msg = lookupMessage(key);
        if (msg != null) return msg;

        key = "en";
        msg = lookupMessage(key);
        if (msg != null) return msg;

        return null;
    }

    @Override
    public boolean isNewerThan(int currentVersion)
    {
        return getVersionCode() > currentVersion;
    }

    @Override
    public int getVersionCode()
    {
        return versionCode;
    }

    void setMandatoryLevel(int mandatoryLevel)
    {
        this.mandatoryLevel = mandatoryLevel;
    }

    void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    @Override
    public Uri getDetailUri()
    {
        return detailUri;
    }

    @Override
    public Uri getDownloadUri()
    {
        return downloadUri;
    }

    @Override
    public String getMessage()
    {
        // Uses the request locale that UpdateChecker sets after the response is built.
        return getMessageFor(getLocale());
    }

    @Override
    public boolean isMandatory()
    {
        // True when this update's versionCode exceeds mandatoryLevel. UpdateChecker sets that
        // level to the installed version, so 42 against 41 gives true and 41 against 41 gives
        // false.
        assert mandatoryLevel > 0;
        return isNewerThan(mandatoryLevel);
    }
    
    public boolean hasError()
    {
        // Any code other than RESULT_SUCCESS, including RESULT_CANCELLED, counts as an error.
        return errorCode != UpdateChecker.RESULT_SUCCESS;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    Locale getLocale()
    {
        return locale;
    }
}
