/*
 * Builds the invite URL locally and calls the listener before generateLink returns, unlike the
 * real AppsFlyer generator, which answers later after a server request.
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's LinkGenerator: builds the long OneLink invite URL from the
 * template id and the parameters, with no link shortening (that needs AppsFlyer's servers).
 */
public class LinkGenerator {

    public interface ResponseListener {

        void onResponse(String url);

        void onResponseError(String error);
    }

    private final String templateId;

    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String templateId, String referrerUid) {
        this.templateId = templateId;
        parameters.put("pid", "af_app_invites");
        parameters.put("af_referrer_uid", referrerUid);
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public void generateLink(Context context, ResponseListener listener) {
        if (templateId == null || templateId.isEmpty()) {
            Log.e("AppsFlyer", "no OneLink template id");
            listener.onResponseError("no OneLink template id");
            return;
        }
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("app.onelink.me").appendPath(templateId);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        String url = builder.build().toString();
        Log.d("AppsFlyer", "invite link=" + url);
        listener.onResponse(url);
    }
}
