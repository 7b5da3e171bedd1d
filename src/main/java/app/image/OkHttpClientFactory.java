/*
 * Builds an OkHttp client with the platform's default TLS trust, the default HTTPS hostname check,
 * HTTP/1.1 and HTTP/2, and the proxy from ProxyConfig. If the TLS setup throws, the error is
 * logged and the client keeps OkHttp's default socket factory.
 */
package app.image;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.config.ProxyConfig;

import logging.Logger2;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpClientFactory {

	public static OkHttpClient createClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		//ssl socket factory - uses the platform's default trust manager
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's installed CA certificates.
			tmf.init((KeyStore) null);
			// Only the first trust manager is used, and the cast expects it to handle X.509
			// certificates.
			X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[]{trustManager}, null);
			builder.sslSocketFactory(ssl.getSocketFactory(), trustManager);
		}
		catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
			// Only the message is logged, and the client is still built without the custom
			// factory.
			Logger2.error(e.getMessage());
		}

		//host verifier
		builder.hostnameVerifier(OkHttpClientFactory::verifyHostname);

		// OkHttp requires HTTP_1_1 in this list. HTTP_2 is used only when the server agrees to it
		// during the TLS handshake.
		ArrayList<Protocol> protocols = new ArrayList<>();
		protocols.add(Protocol.HTTP_1_1);
		protocols.add(Protocol.HTTP_2);
		builder.protocols(protocols);

		// the page's proxy choice, as FileDownloader reads it
		builder.proxy(ProxyConfig.proxy());

		return builder.build();
	}

	private static boolean verifyHostname(String hostname, SSLSession session) {
		// Delegates to HttpsURLConnection's default verifier, which checks the host name against
		// the server's certificate.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
