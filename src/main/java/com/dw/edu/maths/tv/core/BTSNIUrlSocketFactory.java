/*
 * SSL socket factory for HttpsURLConnection that layers TLS over an already connected plain
 * socket. It follows the same three paths as the Apache variant, but with its own captured
 * hostname verifier and a shared SSLCertificateSocketFactory. The cipher-suite queries return
 * empty arrays when trustAll is set or when the request uses HTTPDNS, and otherwise return the
 * platform's suites. Only the layered createSocket returns a socket; the four direct-connect
 * overloads return null.
 */
package com.dw.edu.maths.tv.core;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import com.dw.cloudcommand.Request;
import com.dw.edu.maths.tv.engine.CloudCommand;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 兼容HTTPUrlConnection
 */

public class BTSNIUrlSocketFactory extends SSLSocketFactory {

    private boolean trustAll;

    /**
     * Initialized in the constructor with a fresh SecureRandom; it is used only on the trustAll
     * path.
     */
    private SSLContext trustAllContext = SSLContext.getInstance("TLS");

    private SSLCertificateSocketFactory certFactory;

    /**
     * Read only by the cipher-suite methods, to check its isUseHttpDNS flag; it may be null.
     */
    private Request request;

    /**
     * Captured when this instance is created, so a later change to the default verifier does not
     * affect it.
     */
    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public BTSNIUrlSocketFactory(Request request, boolean trustAll) throws KeyManagementException,
            NoSuchAlgorithmException {
        this.request = request;
        this.trustAll = trustAll;
        // With 0 as the handshake timeout this means no timeout. One instance serves the
        // cipher-suite queries and both non-trustAll socket paths.
        certFactory = (SSLCertificateSocketFactory)
                SSLCertificateSocketFactory.getDefault(0);

        trustAllContext.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        }}, new SecureRandom());
    }


    @Override
    public String[] getDefaultCipherSuites() {
        if (trustAll) {
            return new String[0];
        }
        // A null request gives the platform suites. A request with isUseHttpDNS set gives an empty
        // array, and so does trustAll being true, whatever the request says.
        return request != null ? (request.isUseHttpDNS ? new String[0] :
                certFactory.getDefaultCipherSuites()) : certFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (trustAll) {
            return new String[0];
        }

        // Uses the same rule as getDefaultCipherSuites, applied to the supported list.
        return request != null ? (request.isUseHttpDNS ? new String[0] :
                certFactory.getSupportedCipherSuites()) :
                certFactory.getSupportedCipherSuites();
    }


    @Override
    public Socket createSocket(String host, int port) {
        // Returns null, as the three overloads below also do, so only the layered overload
        // produces a socket.
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {


        if (trustAll) {
            return trustAllContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        // For hosts containing the fixed domain substring, the platform factory's own layered
        // socket is returned without the extra steps below.
        if (!TextUtils.isEmpty(host) && host.contains("qbb6.com")) {

            return certFactory.createSocket(socket, host, port, autoClose);
        } else {
            // The address is taken before the possible close, because a new connection is made to
            // it on the same port.
            InetAddress address = socket.getInetAddress();
            if (autoClose) {
                // we don't need the plain socket
                socket.close();
            }

            // create and connect SSL socket, but don't do hostname/certificate verification yet
            SSLSocket ssl = (SSLSocket) certFactory.createSocket(address, port);

            // Enables all supported protocols rather than just the defaults.
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // When an HTTPDNS cache entry exists for the host, that name is used for SNI and for
            // the check below.
            if (hostnameVerifier != null && CloudCommand.httpDnsHostCache != null) {
                //启用HTTPDNS
                String httpDnsHost = CloudCommand.httpDnsHostCache.get(host);
                if (httpDnsHost != null) {
                    host = httpDnsHost;
                }
            }

            // Set the SNI hostname, through reflection on older platforms
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                certFactory.setHostname(ssl, host);
            } else {
                try {
                    Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, host);
                } catch (Exception e) {

                }
            }

            // verify hostname and certificate
            SSLSession session = ssl.getSession();

            if (hostnameVerifier != null) {
                // A mismatch throws instead of returning, so the caller never gets an unverified
                // socket.
                if (!hostnameVerifier.verify(host, session))
                    throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }

            return ssl;
        }
    }
}
