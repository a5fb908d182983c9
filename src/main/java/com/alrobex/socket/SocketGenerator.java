/*
 * Builds the Socket.IO client used for real-time events, connecting over WebSocket only.
 * Everything goes through one OkHttp client, whose TLS trusts the platform's default certificate
 * authorities and whose hostname check also requires the configured websocket host. generate
 * chains the steps in order: getTrustManager, then getSslContext, then getOkHttpClient, then
 * options and IO.socket with the configured socket URL. If any of the caught setup exceptions
 * occurs, it prints the stack trace and returns null.
 */
package com.alrobex.socket;

import com.alrobex.constants.Data;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

class SocketGenerator {

    /**
     * Generic name for SSLContext.getInstance; the provider picks the concrete TLS version during
     * the handshake.
     */
    private static final String SSL_PROTOCOL = "TLS";

    /**
     * The same trust manager is passed both to the SSLContext and to OkHttp, so the socket factory
     * and OkHttp's certificate checks agree.
     */
    static Socket generate() {
        Socket socket = null;
        try {
            X509TrustManager trustManager = getTrustManager();
            OkHttpClient httpClient = getOkHttpClient(getSslContext(trustManager), trustManager);
            // These setters are static on IO, so every later IO.socket call in the process uses
            // this client too, not just the socket created here.
            IO.setDefaultOkHttpWebSocketFactory(httpClient);
            IO.setDefaultOkHttpCallFactory(httpClient);
            IO.Options options = getOptions(httpClient);
            socket = IO.socket(Data.API_CONFIG.getSocketUrl(), options);
        } catch (URISyntaxException | NoSuchAlgorithmException
                | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }
        return socket;
    }

    private static IO.Options getOptions(OkHttpClient httpClient) {
        IO.Options options = new IO.Options();
        options.secure = true;
        // Only the websocket transport is allowed, so there is no HTTP long-polling fallback if
        // the websocket cannot be opened.
        options.transports = new String[]{"websocket"};
        options.callFactory = httpClient;
        options.webSocketFactory = httpClient;
        return options;
    }

    private static OkHttpClient getOkHttpClient(SSLContext sslContext, X509TrustManager trustManager) {
        // The handshake succeeds only for the exact host from the API config, with a certificate
        // issued for that host.
        return new OkHttpClient.Builder()
                .hostnameVerifier((hostname, session) -> Data.API_CONFIG.getWsHost().equals(hostname)
                        && OkHostnameVerifier.INSTANCE.verify(hostname, session))
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();
    }

    private static SSLContext getSslContext(X509TrustManager trustManager) throws
            NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // The empty KeyManager array means no client certificate is offered; only the server is
        // authenticated.
        sslContext.init(new KeyManager[0], new TrustManager[]{trustManager}, new SecureRandom());
        return sslContext;
    }

    private static X509TrustManager getTrustManager() throws
            NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default set of trusted certificate
        // authorities.
        trustManagerFactory.init((KeyStore) null);
        // Returns the first X509TrustManager the factory offers; if there is none, null is
        // returned and passed on to getSslContext.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
