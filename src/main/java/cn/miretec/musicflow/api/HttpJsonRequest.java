/*
 * Fetches JSON objects over HTTP and reports failures by logging them instead of throwing. getJson
 * parses the text returned by HttpUtils.httpGet. postForm sends a UTF-8 form-encoded POST through
 * a client from createHttpClient, then reads and parses the response body. createHttpClient serves
 * plain http on port 80 and https on 443 through TrustAllSocketFactory, using a thread-safe
 * connection manager. Each postForm call builds its own params and client, so calls share no
 * state.
 */
package cn.miretec.musicflow.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.miretec.musicflow.util.HttpUtils;

/**
 * Service请求<br>
 */
abstract public class HttpJsonRequest {
	
	/**
	 * 构建httpclient客户端 <br>
	 * 创建失败时退回默认的DefaultHttpClient
	 */
	public static HttpClient createHttpClient(HttpParams httpParams) {
		HttpClient httpClient = null;
		SSLSocketFactory sslSocketFactory = null;
		SchemeRegistry schemeRegistry = null;
		ClientConnectionManager connectionManager = null;

		try {
			// Loading with a null stream and password gives an empty key store of the platform's
			// default type, which TrustAllSocketFactory hands to its superclass.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			sslSocketFactory = new TrustAllSocketFactory(trustStore);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// These settings go into the caller's params object, so the fallback client below only
			// has them if nothing failed before this point.
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

			schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(connectionManager, httpParams);
		} catch (Exception e) {
			// Any setup failure, for example no X509 trust manager or TLS context being available,
			// falls back to a client with its default scheme registry.
			httpClient = new DefaultHttpClient(httpParams);
		}

		return httpClient;
	}
	
	public JSONObject getJson(String url){
		JSONObject json = null;
		try {
			// Assigned before the request, so a failed fetch or parse returns this empty object
			// rather than null.
			json = new JSONObject();
			String result = HttpUtils.httpGet(url);
			json = new JSONObject(result);
		} catch (Exception e) {
			Log.e(this.getClass().toString(), "json异常", e);
		}
		
		return json;
	}
	
	public JSONObject postForm(String postUrl,List<NameValuePair> params) {
		JSONObject json = null;
		JSONObject emptyJson = null;
		HttpClient httpClient = null;
		UrlEncodedFormEntity entity = null;
		// A null parameter list is sent as an empty form.
		List<NameValuePair> formParams = params!=null?params:new ArrayList<NameValuePair>();

		try {
			// If encoding fails, entity stays null and that null is still set on the post below.
			entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InputStream inStream = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			httpClient = HttpJsonRequest.createHttpClient(httpParams);

			// 10000 ms means 10 seconds both to connect and to wait for data, set on the same
			// params object the client was built with.
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

			HttpPost post = new HttpPost(postUrl);
			post.setEntity(entity);

			// If execute throws, emptyJson is still null and inStream is unset, so the method
			// returns null; a response without an entity ends the same way at getContent.
			HttpResponse response = httpClient.execute(post);

			// 仅在读取响应内容失败时作为返回值
			emptyJson = new JSONObject();
			HttpEntity responseEntity = response.getEntity();
			inStream = responseEntity.getContent();
		} catch (Exception e) {
			Log.e(this.getClass().toString(), "json异常", e);
		}
		
		if(inStream!=null){
			try {
			    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			    StringBuilder sb = new StringBuilder();
			    String line="";
			    // readLine strips line breaks, so the body is joined into one line before parsing.
			    while ((line = reader.readLine()) != null) {
			        sb.append(line);
			    }
			    inStream.close();
				String result = sb.toString();
			    		
			    // The first JSON value is read and its text is parsed again as an object: {"a":1}
			    // round-trips unchanged, but [1,2] gives a JSONArray whose text makes the
			    // JSONObject constructor throw, so the empty object is returned.
			    JSONTokener tokener = new JSONTokener(result);  
				Object value = tokener.nextValue();
				json = new JSONObject(value.toString());
			}catch (Exception e) {
				Log.e(this.getClass().toString(), "json调用异常", e);
				json = emptyJson;
			}
		}
		// The client is made for this call alone, so its connections are closed here, the
		// response's too when reading it failed.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		return json;
	}

}
