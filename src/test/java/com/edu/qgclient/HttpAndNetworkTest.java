/*
 * Robolectric tests of two shared paths: JsonResponseCallback.parseResponse turning an answer
 * envelope into onSuccess or onFailure, and the app's connectivity callbacks reaching
 * NetworkListeners registered with EventBusHelper.
 */
package com.edu.qgclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.lanvolia.utils.event.EventBusHelper;
import com.lanvolia.utils.network.NetworkListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The answer envelope's success and error branches; network lost/regained events. */
@RunWith(RobolectricTestRunner.class)
public class HttpAndNetworkTest {

    /**
     * Gson target for the data object; only name is read.
     */
    static class Probe {
        String name;
    }

    /**
     * Outcomes in call order: the entity's name, "null" for a success with no entity, or
     * "code:error" for a failure.
     */
    private final List<String> seen = new ArrayList<>();

    private JsonResponseCallback<Probe> callback() {
        // A new callback for each answer, so no parse sees state from an earlier one.
        return new JsonResponseCallback<Probe>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(Probe entity) {
                seen.add(entity == null ? "null" : entity.name);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errString, Throwable throwable) {
                // super runs first, so the base class's own failure handling, which the toast
                // check depends on, still happens.
                super.onFailure(statusCode, headers, errString, throwable);
                seen.add(statusCode + ":" + errString);
            }
        };
    }

    @Test
    public void envelopeBranches() {
        // Expected outcomes, in order: a code or result accepted with data gives that entity's
        // name; an accepted code with no data gives onSuccess(null); a failing code gives that
        // code and its desc; a failing result gives status 0 and its desc; text that is not JSON
        // gives 0 and an empty error.
        callback().parseResponse("{\"code\":\"10000\",\"data\":{\"name\":\"a\"}}");
        callback().parseResponse("{\"result\":\"E_SUCCESS\",\"data\":{\"name\":\"b\"}}");
        callback().parseResponse("{\"code\":\"E0000000\"}");
        callback().parseResponse("{\"code\":\"301002\",\"desc\":\"no such account\"}");
        callback().parseResponse("{\"result\":\"E_FAIL\",\"desc\":\"refused\"}");
        callback().parseResponse("not json");
        assertEquals(List.of("a", "b", "null", "301002:no such account", "0:refused", "0:"), seen);
        // The toast text expected is the desc of the E_FAIL answer.
        assertEquals("refused", MainTestSupport.toast());
    }

    @Test
    public void networkCallbackReachesListeners() {
        List<String> events = new ArrayList<>();
        NetworkListener listener = new NetworkListener() {
            @Override
            public void onNetworkError() {
                events.add("lost");
            }

            @Override
            public void onNetworkRecovered() {
                events.add("back");
            }
        };
        EventBusHelper.getInstance().register(listener);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // Each registered callback gets a loss followed by a return, and the list must end with
        // exactly one event of each kind.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(network);
            cb.onAvailable(network);
        }
        EventBusHelper.getInstance().unregister(listener);
        // Sent after unregister, this loss must not reach the listener, so the list stays at two
        // entries.
        EventBusHelper.getInstance().onNetworkLost();
        assertEquals(List.of("lost", "back"), events);
    }
}
