package com.edu.qgclient.personal;

import com.amap.api.location.AMapLocationClient;
import com.edu.qgclient.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmapProbeTest {
    @Test
    public void probe() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        try { new AMapLocationClient(c); System.out.println("PROBE no privacy: created"); } catch (Exception e) { System.out.println("PROBE no privacy: " + e); }
        AMapLocationClient.updatePrivacyShow(c, true, true);
        AMapLocationClient.updatePrivacyAgree(c, true);
        AMapLocationClient client = new AMapLocationClient(c);
        final Object[] got = new Object[1];
        client.setLocationListener(l -> { got[0] = l; System.out.println("PROBE cb " + l.getErrorCode() + " " + l.getErrorInfo()); });
        client.startLocation();
        try { TestSupport.waitUntil(() -> got[0] != null); } catch (Throwable t) { System.out.println("PROBE no callback"); }
    }
}
