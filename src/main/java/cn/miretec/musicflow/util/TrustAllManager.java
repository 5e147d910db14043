/*
 * X509 certificate checker for the TLS context that TrustAllSSLSocketFactory builds. It looks up
 * the platform's default X509 manager once, at construction, and hands every call straight to it.
 * Client and server chains therefore pass or fail exactly as the platform's default checks decide.
 */
package cn.miretec.musicflow.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final TrustAllSSLSocketFactory socketFactory;

	private final X509TrustManager platformTrustManager;

	TrustAllManager(TrustAllSSLSocketFactory factory) {
		this.socketFactory = factory;
		this.platformTrustManager = loadPlatformTrustManager();
	}

	private static X509TrustManager loadPlatformTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore makes the factory use the system's default
			// certificate store.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			// A failure to build the manager is rethrown unchecked, so the constructor, and the
			// factory that creates it, fails at once.
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		platformTrustManager.checkClientTrusted(certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		platformTrustManager.checkServerTrusted(certs, authType);
	}
}
