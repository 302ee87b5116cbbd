/*
 * SSL socket factory for Apache HttpClient that layers TLS over an already connected plain socket,
 * with SNI. The layered createSocket takes one of three paths. The first uses the TLS context
 * built in the constructor when trustAll is set. The second uses the library's default factory for
 * hosts containing the fixed domain substring. Otherwise it opens a new TLS connection to the same
 * address through the platform SSLCertificateSocketFactory, may swap the host for an HTTPDNS cache
 * entry, sets SNI, forces the handshake and checks the hostname with the inherited verifier. The
 * no-argument createSocket picks its source by API level.
 */
package com.dw.edu.maths.tv.core;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import com.dw.edu.maths.tv.engine.CloudCommand;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BTSNISocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run before the constructor body, so getInstance failing surfaces as the
     * NoSuchAlgorithmException the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    private boolean trustAll;

    public BTSNISocketFactory(KeyStore truststore, boolean trustAll) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Sets up the inherited factory, including its hostname verifier, with the given
        // truststore.
        super(truststore);
        this.trustAll = trustAll;

        X509TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        sslContext.init(null, new TrustManager[] { tm }, null);


    }

    @Override
    public Socket createSocket() throws IOException {

        // Below API 23 the inherited socket is used, and from 23 on the library's default factory
        // supplies it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return super.createSocket();
        }

        // From API 23 on, use the default socket factory
        return SSLSocketFactory.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {

        if(trustAll){//不校验，信任所有证书
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
        if (!TextUtils.isEmpty(host) && host.contains("qbb6.com")) {

            return SSLSocketFactory.getSocketFactory().createSocket(socket, host, port, autoClose);
        } else {
            // The remote address is read before the plain socket may be closed, because a new TLS
            // connection is opened to the same address and port.
            InetAddress address = socket.getInetAddress();
            // When the caller passes autoClose, the plain socket is closed, since the TLS socket
            // opens its own connection; otherwise the caller keeps ownership of it.
            if (autoClose) {
                // we don't need the plain socket
                socket.close();
            }

            // create and connect SSL socket, but don't do hostname/certificate verification yet
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory)
                    SSLCertificateSocketFactory.getDefault(0);
            // Getting the default factory with 0 means no handshake timeout; this connects to the
            // server but has not yet done the handshake.
            SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

            // Enables every protocol the socket supports, not only the default set.
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // The host is replaced by its cache entry only when a verifier exists. The mapped name
            // is then used both for SNI and for the hostname check below.
            if (getHostnameVerifier() != null && CloudCommand.httpDnsHostCache != null) {
                //启用HTTPDNS
                String httpDnsHost = CloudCommand.httpDnsHostCache.get(host);
                if (httpDnsHost != null) {
                    host = httpDnsHost;
                }
            }

            // Set the SNI hostname, through reflection on older platforms
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sslSocketFactory.setHostname(ssl, host);
            } else {
                try {
                    Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, host);
                } catch (Exception e) {
                }
            }

            // verify hostname and certificate
            SSLSession session = ssl.getSession();

            if (getHostnameVerifier() != null) {
                // A mismatch throws, so the caller never receives a socket for an unverified host.
                if (!getHostnameVerifier().verify(host, session))
                    throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }
            return ssl;

        }
    }
}
