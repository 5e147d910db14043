/*
 * Performs blocking HTTP GET requests with Apache HttpClient and returns the response body as
 * text. httpGet sets 10-second timeouts, gets a fresh client from createHttpClient and runs the
 * request. It accepts only status 200 and shuts the client's connections down on every path.
 * Checked failures leave httpGet through sneakyThrow, so they reach callers without being
 * declared.
 */
package cn.miretec.musicflow.util;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Simple method to make an http GET call.
	 * 
	 * NOTE: Should be executed in a background thread.
	 * 
	 * @throws Exception if the request fails or the status code is not 200
	 */
	public static String httpGet(String url) {
		HttpResponse response;
		HttpClient httpClient = null;
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both timeouts are in milliseconds: 10 s to connect, and 10 s of silence while
			// reading.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			// createHttpClient also sets HTTP/1.1 and UTF-8 on these same params, which are then
			// attached to the request too.
			httpClient = createHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Content-Type", "text/xml");
			httpGet.setParams(httpParameters);

			try {
				response = httpClient.execute(httpGet);
			} catch (UnknownHostException e) {
				// Host and socket errors are rewrapped in a plain Exception with a shorter
				// message, and the outer catch rethrows it unchanged.
				throw new Exception("Unable to access "
						+ e.getLocalizedMessage());
			} catch (SocketException e) {
				throw new Exception(e.getLocalizedMessage());
			}

			/* Checking response */
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, other 2xx codes included, ends in an exception rather
			// than a body.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// The body is read in full before finally shuts the connection manager down, which
				// would otherwise cut the stream off. When the response's Content-Type names no
				// charset, EntityUtils decodes the body as ISO-8859-1.
				return EntityUtils.toString(entity);
			} else {
				throw new Exception("StatusCode is " + statusCode);
			}
		} catch (Exception e) {
			// sneakyThrow throws e itself, so this call never returns, and the throw keyword only
			// marks the path as ending. Callers receive the original exception, not a wrapper.
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		} finally {
			// The client is made for this call alone, so its connections are closed on every path.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Registers plain sockets on port 80 and the default SSLSocketFactory on 443, behind a
	 * ThreadSafeClientConnManager so several requests can share the client. If any step throws, it
	 * falls back to a client with default schemes. params is changed in place to HTTP/1.1 and
	 * UTF-8.
	 */
	public static HttpClient createHttpClient(HttpParams params) {
		HttpClient httpClient = null;

		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient(params);
		}

		return httpClient;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the Throwable is thrown as it is. The declared
		// RuntimeException return type lets callers write throw before the call.
		throw (T) thrown;
	}
}
