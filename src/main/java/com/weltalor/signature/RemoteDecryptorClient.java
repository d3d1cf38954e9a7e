package com.weltalor.signature;

import com.braratra.browser.AppUtils;
import com.braratra.browser.video.decrypt.FunctionExtractor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server-based implementation of YouTube video signature decryption service
 */
public class RemoteDecryptorClient implements FunctionExtractor {
    private String serverUrl;

    public RemoteDecryptorClient() {
        this.setServerUrl(this.getDefaultServerUrl());
    }

    public RemoteDecryptorClient(String serverUrl) {
        this.setServerUrl(serverUrl);
    }

    private void setServerUrl(String serverUrl) {
        if (serverUrl == null) {
            throw new IllegalArgumentException("serverUrl cannot be null");
        }
        this.serverUrl = serverUrl;
    }

    /**
     * Gets the default server URL.
     * <p>
     * Subclasses can override this to provide a default server URL which will be used if client
     * does not explicitly set the serverUrl in the constructor.
     *
     * @return the default server url
     */
    protected String getDefaultServerUrl() {
        return null;
    }

    /**
     * Posts the given text to the server as JavaScript and returns the "fn" field of the JSON
     * reply. This performs a blocking network call, so it should not be called from the
     * main/UI thread.
     *
     * @param playerScript the text to send
     * @return the "fn" value, or null indicating an error condition
     */
    @Override
    public String extractFunction(String playerScript) {
        String function = null;

        HttpPost req = new HttpPost(this.serverUrl);
        req.setHeader("Content-Type", "text/javascript");
        req.setEntity(new ByteArrayEntity(playerScript.getBytes()));

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse resp = client.execute(req);
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                InputStream inStream = entity.getContent();
                byte[] data = AppUtils.readBytes(inStream, 1024 * 32);
                // readBytes gives null on a read error
                if (data != null) {
                    JSONObject json = new JSONObject(new String(data));
                    function = json.optString("fn");
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {

        }

        return function;
    }
}
