/*
 * Apache SSL socket factory whose sockets come from a TLS context initialized with the platform's
 * default key and trust managers. It makes both fresh sockets and sockets layered over a connected
 * plain socket. The truststore goes only to the superclass; sockets come from sslContext.
 */
package com.dw.edu.maths.tv.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BTSSLSocketFactory extends SSLSocketFactory {

    SSLContext sslContext = SSLContext.getInstance("TLS");

    public BTSSLSocketFactory(KeyStore truststore) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        // The platform's trust managers check the server's certificate chain.
        sslContext.init(null, null, null);


    }

    @Override
    public Socket createSocket() throws IOException {

        // Returns an unconnected socket that the caller connects; no hostname check happens on
        // this path.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {

        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The Apache verifier's socket overload throws on a mismatch instead of returning a flag,
        // so a bad host aborts before the socket is returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

}
