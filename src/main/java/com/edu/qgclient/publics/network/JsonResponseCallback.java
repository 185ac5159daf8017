/*
 * Turns a Volley string response in the server's JSON envelope into the entity that a subclass
 * receives in onSuccess. Every failure goes to onFailure, which toasts a message and closes the
 * loading popup. The entity type is read from the generic argument of the concrete subclass, and
 * Gson parses the envelope's data field into it. Network responses arrive through onResponse,
 * cached ones through a direct parseResponse call from HttpRequestManager, and Volley errors
 * through onErrorResponse.
 */
package com.edu.qgclient.publics.network;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.PopupWindow;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.model.EmptyEntity;
import com.google.gson.Gson;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type JsonResponseCallback handling all the return entity or error.
 *
 * It will parse the returned JSON string response from server and call
 * the corresponding method to response.
 *
 * @param <T> the  entity type
 */
public abstract class JsonResponseCallback<T> implements Response.ErrorListener, Response.Listener {

    private PopupWindow loadingPopup;
    private String loadingTag;
    private AnimationDrawable animationDrawable;
    /**
     * Gate for finishLoading; while it is false the popup is never touched.
     */
    private boolean loading = false;
    /**
     * May be null. Then failures are not toasted, and code 100007 goes to onFailure instead of
     * logging the user out.
     */
    private Context context;

    /**
     * Instantiates a new JsonResponseCallback.
     *
     * @param context the current activity
     */
    public JsonResponseCallback(Context context) {
        this.context = context;
    }

    /**
     * The entity returned from server successfully. Every instance of
     * this class will override this method.
     *
     * @param entity the custom entity
     */
    public abstract void onSuccess(T entity);
    /**
     * The method will be finally called as the entry method to
     * handle business logic.
     *
     * @param result the string response from server
     */
    public void parseResponse(String result) {
        JSONObject jsonObject;
        try {
            LogUtils.log(result.trim());

            jsonObject = new JSONObject(result.trim());
            // && binds tighter than ||, so the response counts as success when result is
            // E_SUCCESS, when code is E0000000, or when code is 10000.
            if (jsonObject.has("result")
                    && jsonObject.getString("result").equals("E_SUCCESS")
                    || jsonObject.has("code")
                    && jsonObject.getString("code").equals("E0000000")
                    || jsonObject.has("code")
                    && jsonObject.getString("code").equals("10000")) {
                Gson gson = new Gson();
                Type entityType = getEntityType();

                // A kick-logout flag posts an EmptyEntity on the EventBus and returns at once,
                // skipping both onSuccess and the finishLoading at the end.
                if (jsonObject.has("needkicklogout")
                        && jsonObject.getInt("needkicklogout") == 1) {
                    EventBus.getDefault().post(new EmptyEntity());
                    return;
                }

                if (jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    // String or Object entities get the raw data text, or the whole response when
                    // data is empty. For example, {"code":"10000","data":""} is passed on whole.
                    if (entityType == String.class
                            || entityType == Object.class) {
                        // without data the whole response is passed on
                        if (data == null || data.equals("")) {
                            data = result;
                        }
                        onSuccess((T) data);
                    } else {
                        // For any other type, empty data gives onSuccess(null); otherwise Gson
                        // parses data into the subclass's type.
                        T entity = null;
                        if (!data.equals(""))
                            entity = gson.fromJson(data, entityType);

                        onSuccess(entity);
                    }
                } else {
                    // Without a data field, onSuccess gets null. finishLoading runs here because
                    // the return skips the call at the end.
                    onSuccess(null);
                    finishLoading();
                    return;
                }
            } else if (jsonObject.has("code")
                    && Integer.parseInt(jsonObject.getString("code")) >= 10001) {
                // Code 100007 with a context logs the user out instead of reporting a failure.
                if (jsonObject.getString("code").equals("100007") && context != null) {
                    UserSession.getInstance().logout(context);
                } else {
                    onFailure(jsonObject.getInt("code"), null,
                            jsonObject.getString("desc"), null);
                }
            } else if (jsonObject.has("result")) {
                // A result other than E_SUCCESS shows desc. An envelope that matches none of these
                // branches, such as code 5, reports nothing and only closes loading.
                onFailure(0, null, jsonObject.getString("desc"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(0, null, "", e);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(0, null, "", e);
        }

        finishLoading();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Timeouts get the localized timeout text and NoConnectionError gets a fixed message.
            // Anything else gets Volley's own message, which may be null, in which case nothing is
            // shown.
            if (volleyError instanceof TimeoutError) {
                onFailure(0, null, context.getResources().getString(R.string.network_timeout), null);
            } else if (volleyError instanceof NoConnectionError) {
                onFailure(0, null, "网络连接失败！", null);
            } else {
                onFailure(0, null, volleyError.getMessage(),
                        null);
            }
        }catch (Exception e){
            // Reached when building the message itself fails, for example with a null context; the
            // exception's own message is reported instead.
            onFailure(0, null, e.getMessage(),
                    e);
        }
    }

    @Override
    public void onResponse(Object o) {
        // StringRequest always delivers a String, so this cast holds.
        parseResponse((String) o);
    }

    /**
     * The method will be called at most of time when failure occured.
     *
     * @param statusCode the status code
     * @param headers    the headers
     * @param throwable  the throwable error
     * @param errString  the source string error
     */
    public void onFailure(int statusCode, Header[] headers, String errString,
                          Throwable throwable) {

        // A non-null message is logged, and toasted only when it is not blank. statusCode, headers
        // and throwable are not used here and are left for overrides.
        if (context != null && errString != null) {
            LogUtils.log(errString);

            if (context != null
                    && !errString.trim().equals(""))
                ToastUtils.showText(context, errString);
        }
        // Runs on every failure path, so each failure closes loading.
        finishLoading();
    }

    /**
     * The method finish the loading window.
     */
    public void finishLoading() {
        if (loading)
            dismissLoading();
    }

    /**
     * Returns the type argument of the direct superclass, for example Foo for new
     * JsonResponseCallback<Foo>(ctx) { }. A raw or non-generic subclass falls back to String.
     */
    private Type getEntityType() {
        Type entityType = String.class;
        Type superclassType = getClass().getGenericSuperclass();
        if (superclassType instanceof ParameterizedType) {
            entityType = ((ParameterizedType) superclassType)
                    .getActualTypeArguments()[0];
        }

        return entityType;
    }

    /**
     * Stops the animation before dismissing, then clears the flag and the tag so that a later
     * finishLoading does nothing.
     */
    private void dismissLoading() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        loadingPopup.dismiss();
        loading = false;
        loadingTag = null;
    }

}
