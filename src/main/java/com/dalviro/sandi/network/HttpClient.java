/*
 * Runs blocking HTTP GET and POST requests with a new DefaultHttpClient on each call and returns
 * the response body as a UTF-8 string. Both request methods first pass the URI through target, so
 * the sandi.server property can redirect any request. A non-200 status or any exception becomes a
 * null return, which the tasks treat as a network failure. readStream is a separate helper that
 * reads a stream into a byte array.
 */
package com.dalviro.sandi.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient {

    /**
     * The setting sandi.server (a system property such as http://127.0.0.1:8080) takes the place
     * of every URI's scheme and host; unset, the URIs go where they name.
     */
    static String target(String uri) {
	String server = System.getProperty("sandi.server");
	return server == null ? uri : uri.replaceFirst("^http://[^/]+", server);
    }

    public static String doPost(String uri, StringEntity entity) {
	HttpPost postMethod = new HttpPost(target(uri));
	postMethod.setEntity(entity);

	String strVal = null;
	DefaultHttpClient client = new DefaultHttpClient();
	try {
	    HttpResponse response = client.execute(postMethod);
	    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		strVal = EntityUtils.toString(response.getEntity(), "UTF-8");
	    } else
		strVal = null;
	} catch (Exception e) {
	    // 捕捉所有异常
	    if (null != e.getMessage()) {
		Log.e("doPost uri=" + uri, e.getMessage());
	    }
	} finally {
	    // This runs whether the request succeeded or threw, so each call releases its own client's
	    // connections before returning.
	    client.getConnectionManager().shutdown();
	}
	return strVal;
    }

    public static String doGet(String uri) {
	HttpGet getMethod = new HttpGet(target(uri));

	String strVal = null;
	DefaultHttpClient client = new DefaultHttpClient();
	try {
	    HttpResponse response = client.execute(getMethod);
	    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		strVal = EntityUtils.toString(response.getEntity(), "UTF-8");
	    } else
		strVal = null;
	} catch (Exception e) {
	    // 捕捉所有异常
	    e.printStackTrace();
	} finally {
	    client.getConnectionManager().shutdown();
	}
	return strVal;
    }

    /**
     * Both streams are closed on return and on failure, so the caller must not use inStream
     * afterwards.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
	ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int len = -1;
	try {
	    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
	    while ((len = inStream.read(buffer)) != -1) {
		outSteam.write(buffer, 0, len);
	    }
	    return outSteam.toByteArray();
	} finally {
	    outSteam.close();
	    inStream.close();
	}
    }
}
