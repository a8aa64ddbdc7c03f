/*
 * Sends asynchronous HTTP requests with OkHttp and hands the body text to a listener. Callers fill
 * a Builder with parameters and a URL, then call get, which appends the parameters as a query
 * string, or post, which sends them as a JSON object. Both set an Accept-Language header derived
 * from the device locale. Each call builds its own OkHttpClient, and the listener hears back on
 * OkHttp's callback thread, not the main thread.
 */
package cn.telmerel.crm.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private static List<HttpResponseListener> listeners = new ArrayList<>();

    /**
     * onSuccess receives the response body as a String, which is empty when no body is present;
     * onFailed gets the network IOException or an Exception naming the status code.
     */
    public interface HttpResponseListener {
        void onSuccess(Object data);
        void onFailed(final Exception e);
    }

    /**
     * Builds the header value from the default locale: language zh with country CN gives
     * "zh-CN,zh", and a locale with no country gives only the language, e.g. "en".
     */
    public static String systemAcceptLanguage () {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        StringBuilder result = new StringBuilder(language);
        if (!TextUtils.isEmpty(country)) {
            result.append('-').append(country).append(',').append(language);
        }
        return result.toString();
    }

    /**
     * A non-static inner class, so an instance needs an enclosing HttpRequest, e.g. new
     * HttpRequest().new Builder(); parameters collect in one map, where a repeated key keeps its
     * last value.
     */
    class Builder {
        HashMap<String, Object> allParams = new HashMap<>();
        /**
         * Must be set through addURL before get or post; get adds the query with "?" itself, so
         * this should hold no query part.
         */
        String url_path;

        public Builder addParams(String key, String value) {
            allParams.put(key, value);
            return this;
        }

        public Builder addParams(String key, int value) {
            allParams.put(key, value);
            return this;
        }

        /**
         * putAll merges, so entries from the given map overwrite earlier parameters that have the
         * same key.
         */
        public Builder addParams(HashMap<String, Object> params) {
            allParams.putAll(params);
            return this;
        }

        public Builder addURL(String url_path) {
            this.url_path = url_path;
            return this;
        }


        public void get(HttpResponseListener listener) {
            OkHttpClient client = new OkHttpClient();

            StringBuilder urlStringBuilder = new StringBuilder(url_path);
            // With no parameters the URL is used unchanged, with no trailing "?".
            if (!allParams.isEmpty()) {
                urlStringBuilder.append("?");
                boolean first = true;
                // Keys are appended as they are and values URL-encoded, in HashMap order. For
                // example, a=1 and b=x&y give "?a=1&b=x%26y".
                for (String key: allParams.keySet()) {
                    if (!first) {
                        urlStringBuilder.append("&");
                    }
                    first = false;
                    urlStringBuilder.append(key).append("=").append(Uri.encode(String.valueOf(allParams.get(key))));
                }
            }
            Request request = new Request.Builder().get().url(urlStringBuilder.toString())
                    .header("Accept-Language",systemAcceptLanguage()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (listener == null) {
                        return;
                    }

                    // Only exactly 200 counts as success; any other code, including 201 or 204,
                    // reaches onFailed with the code in the message.
                    if (response.code() == 200) {
                        // string() reads the whole body and closes it, which is why only the
                        // failure branch closes the response itself.
                        String res = response.body() != null ? response.body().string() : "";
                        listener.onSuccess(res);
                    } else {
                        response.close();
                        listener.onFailed(new Exception("response code = " + response.code()));
                    }
                }
            });
        }

        public void post(HttpResponseListener listener) {
            OkHttpClient client = new OkHttpClient();

            // Each parameter becomes a top-level JSON field that keeps its type, so
            // addParams("page", 2) is sent as the number "page":2 and a String value as text.
            JSONObject jsonObject = new JSONObject();
            if (!allParams.isEmpty()) {
                for (String key: allParams.keySet()) {
                    try {
                        jsonObject.put(key, allParams.get(key));
                    } catch (JSONException e) {
                        // A key that JSONObject rejects is logged and left out, and the request is
                        // still sent with the remaining fields.
                        Log.e("HttpRequest", "post: ", e);
                    }
                }
            }
            // With no parameters the body is the empty object "{}".
            RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json;charset=utf-8"));

            Request request = new Request.Builder().post(requestBody).url(url_path)
                    .header("Accept-Language",systemAcceptLanguage()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (listener == null) {
                        return;
                    }

                    // Same status handling as get: exactly 200 delivers the body text, and
                    // anything else fails.
                    if (response.code() == 200) {
                        String res = response.body() != null ? response.body().string() : "";
                        listener.onSuccess(res);
                    } else {
                        response.close();
                        listener.onFailed(new Exception("response code = " + response.code()));
                    }
                }
            });
        }
    }
}
