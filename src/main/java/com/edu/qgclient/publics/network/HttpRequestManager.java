/*
 * Sends the app's Volley requests through one shared instance that reuses the application's
 * RequestQueue. GET calls append form-encoded parameters to the url, serve a cached body when
 * offline or when the cache entry is still fresh, and otherwise queue a StringRequest. POST and
 * multipart upload calls always go to the network. Every request adds the same FROM, User-Agent
 * and Referer headers, and GET and POST also send the cookies held in AuthCookies. GET responses
 * from the login, register and SMS-login pages replace those cookies. The given callback is both
 * the success and the error listener, so every result ends in its parseResponse or onFailure.
 */
package com.edu.qgclient.publics.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolia.utils.ConnectionUtils;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.ToastUtils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The type HttpRequestManager handling all the network request.
 *
 * The string response is handed to {@link JsonResponseCallback#parseResponse},
 * which parses it and calls {@link JsonResponseCallback#onSuccess} as a
 * success case.
 *
 * GET and POST requests carry the cookies from {@link AuthCookies}, and
 * common data is filled into the HttpHeader.
 */
public class HttpRequestManager {

    /**
     * Volley queue taken from the application, shared by every request this class sends.
     */
    public RequestQueue requestQueue;
    /**
     * Applied only to GET requests: a 50 000 ms first timeout, 2 retries and a backoff multiplier
     * of 1.0, so Volley's timeout grows from 50 000 to 100 000 to 200 000 ms over up to three
     * attempts.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000, 2, 1.0f);

    /**
     * Private, so getInstance is the only way to get an instance. MyApplication must already
     * exist, because the queue is taken from it.
     */
    private HttpRequestManager() {
        requestQueue = MyApplication.getInstance().getRequestQueue();
    }

    private static HttpRequestManager instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static HttpRequestManager getInstance() {
        if (instance == null)
            instance = new HttpRequestManager();
        return instance;
    }

    /**
     * Requests a url from server with the GET type. The cached response is
     * used while the network is unavailable, and also when the cache entry
     * is still fresh.
     *
     * The response is passed to the callback to be parsed; on failure
     * onFailure is called.
     *
     * @param context       the current ac or fg
     * @param url           the url
     * @param params        the query parameters
     * @param callback      httpRequestCallback type
     */
    public void requestGet(final Context context, String url,
                           Map<String, String> params, final JsonResponseCallback<?> callback) {
        // Adds visiteruid to the caller's own map when a user is logged in. A null map gets no
        // parameters at all, not even this one.
        if (params != null) {
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            if (userInfo != null) params.put("visiteruid", userInfo.getUid());
        }

        // The url is built before the cache lookup because Volley keys GET cache entries by the
        // full url, so visiteruid and the query string are part of the key.
        url = buildUrl(true, url, params);

        LogUtils.log(url);

        Cache.Entry cacheEntry = requestQueue.getCache().get(url);
        // When offline, a cached body is parsed even if it has expired. With no cache entry the
        // caller only has its loading state closed. The network toast shows in both cases.
        if (!ConnectionUtils.isConnected(context)) {
            if (cacheEntry != null)
                callback.parseResponse(new String(requestQueue.getCache().get(url).data));
            else
                callback.finishLoading();
            ToastUtils.showText(context, context.getResources().getString(R.string.check_network));
        } else if (cacheEntry != null && !cacheEntry.isExpired()) {
            callback.parseResponse(new String(requestQueue.getCache().get(url).data));
        } else {
            // Repeats the connectivity check, so the else branch runs only if the connection
            // dropped after the first check.
            if (ConnectionUtils.isConnected(context)) {
                // The callback is both Response.Listener and ErrorListener, so delivery goes to
                // its onResponse or its onErrorResponse.
                StringRequest request = new StringRequest(url, callback, callback) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("FROM", "mobile");
                        headers.put("User-Agent", DeviceUtils.getUserAgent(context, "api.learning-app.example"));
                        headers.put("Referer", "http://www.learning-app.example");
                        // Each cookie's toString is followed by ';', so two cookies a=1 and b=2
                        // give "a=1;b=2;". With no cookies the header is sent as an empty string.
                        String cookies = "";
                        if (AuthCookies.getCookies() != null) {
                            for (int i = 0; i < AuthCookies.getCookies().size(); i++) {
                                cookies += AuthCookies.getCookies().get(i).toString() + ";";
                            }
                        }
                        headers.put("Cookie", cookies);
                        return headers;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String requestUrl = getUrl();
                        // Only the login, register and SMS-login endpoints update the stored
                        // cookies; every other response leaves AuthCookies untouched.
                        if (requestUrl.contains("/stusso/login.php")
                                || requestUrl.contains("/stusso/register.php")
                                || requestUrl.contains("/stusso/smslogin.php")) {
                            Map<String, String> responseHeaders = response.headers;
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The Set-Cookie value is read as a JSON array of strings. Volley's
                            // headers map holds one value per header name.
                            String rawCookies = responseHeaders.get("Set-Cookie");
                            if (!TextUtils.isEmpty(rawCookies)) {
                                List<String> cookies = gson.fromJson(rawCookies, type);
                                if (cookies != null && cookies.size() > 0) {
                                    int len = cookies.size();
                                    for (int i = 0; i < len; i++) {
                                        String cookie = cookies.get(i);
                                        // Entries that set vpsus, vpsui or vpsal to deleted are
                                        // removed before the list is stored.
                                        if (cookie.contains("vpsus=deleted;")
                                                || cookie.contains("vpsui=deleted;")
                                                || cookie.contains("vpsal=deleted;")) {
                                            // Stepping i and len back keeps the loop on the
                                            // element that slid into slot i. For [A,
                                            // vpsus=deleted;…, B], the removal at i=1 leaves B at
                                            // index 1, and B is checked next.
                                            cookies.remove(i);
                                            i--;
                                            len--;
                                        }
                                    }

                                    // Replaces the whole stored list rather than merging into it.
                                    // The list is stored whenever the parsed list was non-empty,
                                    // even if filtering removed every entry.
                                    AuthCookies.setCookies(cookies);
                                }
                            }
                        }
                        // Body decoding is left to StringRequest, which uses the charset named in
                        // the response headers.
                        return super.parseNetworkResponse(response);
                    }
                };
                request.setRetryPolicy(retryPolicy);
                // The tag lets all requests from one activity or fragment be cancelled together
                // with requestQueue.cancelAll(context).
                request.setTag(context);
            /*
             * add the request to the requestQueue
			 */
                requestQueue.add(request);
            } else {
                // Reports status 0 with the network message, which onFailure shows as a toast.
                callback.onFailure(0, null, context.getResources().getString(R.string.check_network), null);
            }
        }
    }

    /**
     * Requests a url from server with the POST type.
     *
     * It will call onSuccess if the data got successfully(usually with a JSON
     * String back but need to be parsed to Entity). Otherwise, it will call
     * onFailure. This function will not use cache.
     *
     * @param context the current ac or fg
     * @param url     the url
     * @param params  the follow parameters
     * @param callback   the httpRequestCallback type function
     */
    public void requestPost(final Context context, String url,
                            final Map<String, String> params, final JsonResponseCallback<?> callback) {

        LogUtils.log(url);

        // When offline, the toast is shown and loading is closed, but execution does not return
        // here, so the request below is still queued.
        if (!ConnectionUtils.isConnected(context)) {
            ToastUtils.showText(context, context.getResources().getString(R.string.check_network));
            callback.finishLoading();
        }

        // No cache lookup, retry policy or tag is applied here, so Volley's defaults hold, and
        // visiteruid is not added.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, url, callback,
                callback) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("FROM", "mobile");
                headers.put("User-Agent", DeviceUtils.getUserAgent(context, "api.learning-app.example"));
                headers.put("Referer", "http://www.learning-app.example");
                // Matches the url-encoded body that Volley builds from getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                String cookies = "";
                if (AuthCookies.getCookies() != null) {
                    for (int i = 0; i < AuthCookies.getCookies().size(); i++) {
                        cookies += AuthCookies.getCookies().get(i).toString() + ";";
                    }
                }
                headers.put("Cookie", cookies);
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }

    /**
     * Uploads an image as multipart form data. An empty url falls back to
     * the default upload address.
     */
    public void uploadImage(final Context context, String url, File file,
                                       String action, String verify, final JsonResponseCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty url is replaced by the default upload address. Because the params map is empty,
        // buildUrl only escapes spaces and appends no query string.
        if (url.length() == 0) url = buildUrl(true, "http://files.learning-app.example/index.dfs.php", params);

        // As in requestPost, execution continues past the offline notice, and the upload is still
        // queued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showText(context, context.getResources().getString(R.string.check_network));
            callback.finishLoading();
        }

        MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();

        reqEntity.addBinaryBody("QingguoCtbImage", file);
        reqEntity.addTextBody("action", action);
        reqEntity.addTextBody("verify", verify);
        reqEntity.setContentType(ContentType.MULTIPART_FORM_DATA);
        // This boundary must stay identical to the one in the Content-Type header below, since the
        // body and the header are built separately.
        reqEntity.setBoundary("------asdbbkjabjgkfbekjgbdslkfnv");
        // Built once here; getBody writes it out again on every call.
        final HttpEntity entity = reqEntity.build();

        StringRequest request = new StringRequest(Request.Method.POST, url, callback,
                callback) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                // If writeTo fails, the error is only logged, and whatever bytes were written so
                // far are sent.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    entity.writeTo(bos);
                } catch (IOException e) {
                    LogUtils.log("IOException catched when writing to ByteArrayOutputStream");
                }
                return bos.toByteArray();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Unlike GET and POST, uploads send no Cookie header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("FROM", "mobile");
                headers.put("User-Agent", DeviceUtils.getUserAgent(context, "http://api.learning-app.example/"));
                headers.put("Referer", "http://www.learning-app.example");
                headers.put("Content-Type", "multipart/form-data; boundary=------asdbbkjabjgkfbekjgbdslkfnv");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Appends the encoded params to the url as a query string.
     */
    public String buildUrl(boolean useEncode, String url,
                                      Map<String, String> params) {
        // Only spaces in the base url are escaped; any other character in it is left as given.
        if (useEncode)
            url = url.replace(" ", "%20");

        if (params != null) {
            String paramsString = encodeParams(params).trim();
            if (!paramsString.equals("") && !paramsString.equals("?")) {
                url += (url.contains("?") ? "&" : "?") + paramsString;
            }
        }
        return url;
    }

    /**
     * Form-encodes each pair in UTF-8 and joins the pairs with & in the map's iteration order. An
     * empty map gives an empty string.
     */
    public String encodeParams(Map<String, String> nameValuePairs) {
        List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return URLEncodedUtils.format(list, HTTP.UTF_8);
    }

}
