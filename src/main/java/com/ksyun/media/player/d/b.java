/*
 * Fetches local DNS information over HTTPS and reports it to a Handler, doing the blocking network
 * work on whatever thread runs it. run() installs a TLS context whose only trust manager checks
 * the leaf certificate's dates and then defers to the platform trust store. It connects with a
 * hostname verifier that defers to the default one, reads the body line by line and posts one
 * message with what 501. On HTTP 200 the message carries the body string; on any other status it
 * carries Integer 7. Any exception is printed and no message is sent.
 */
package com.ksyun.media.player.d;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用HttpsURLConnection获取localdns信息。
 */
public class b implements Runnable {

    /**
     * Target for the result message, which is handled on this Handler's Looper thread rather than
     * the thread running run().
     */
    private Handler handler;
    public b(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            final URL url = new URL("https://trace-ldns.ksyun.com/getlocaldns");
            // SSLSocketFactory定制
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The only trust manager, so every server certificate goes through
            // ValidityCheckingTrustManager's check below.
            sslContext.init(null, new TrustManager[]{new ValidityCheckingTrustManager()}, null);
            // This replaces the process-wide default, so every later HttpsURLConnection uses
            // ValidityCheckingTrustManager too, not just this request.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory()); //Set socket factory
            // HostnameVerifier定制
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The default verifier is looked up when each handshake is verified, not when
                    // this wrapper is created.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setHostnameVerifier(hostnameVerifier);
            // A connect that takes longer than 5000 ms throws an IOException, which the catch
            // below prints, so no message is posted.
            connection.setConnectTimeout(5000);
            // getResponseCode performs the connect and the request, so TLS and certificate
            // failures surface here as IOExceptions.
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                StringBuffer strBuffer = new StringBuffer("");
                String line = "";
                // readLine drops line terminators, so a multi-line body is joined with no
                // separators: "a\nb" becomes "ab".
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                in.close();
                bufferedReader.close();
                // Success message: what 501, arg1 7, arg2 0, and obj is the body text.
                handler.obtainMessage(501, 7, 0,
                        strBuffer.toString()).sendToTarget();
            } else {
                // Failure message: same what, but arg1 and arg2 stay 0 and obj is the Integer 7,
                // so a receiver can tell the cases apart by arg1 or by obj's type.
                handler.obtainMessage(501, Integer.valueOf(7)).sendToTarget();
            }
            // Reached only when nothing above threw; an exception skips this disconnect.
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Server-side trust is a date check on the first certificate followed by the platform's own
     * chain validation; both must pass.
     */
    private class ValidityCheckingTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // Throws if the current time is outside the first certificate's validity period;
                // an empty chain throws ArrayIndexOutOfBoundsException, which the catch also turns
                // into a CertificateException.
                chain[0].checkValidity();
                // 交由系统默认信任库校验证书链
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust store.
                factory.init((KeyStore) null);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
            } catch (Exception e) {
                // Every failure, whether dates, trust, or factory lookup, becomes the same
                // CertificateException with a fixed message, and the original cause is not
                // attached.
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
