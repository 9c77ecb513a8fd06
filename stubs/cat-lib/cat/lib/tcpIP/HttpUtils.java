// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
	// Sends the request: method 1 posts params as a form, 0 gets with params appended. On failure
	// the error is set and the connection (or null) is returned.
	public static HttpURLConnection requestUrlConnection(String url, int method, String params, Map<String, String> headers, String sessionId, int timeout, ErrorEx error){
		HttpURLConnection connection = null;
		try {
			if(method != 1 && params != null && !params.isEmpty()){
				url += (url.contains("?") ? "&" : "?") + params;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if(headers != null){
				for(Map.Entry<String, String> header : headers.entrySet()){
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if(sessionId != null && !sessionId.isEmpty()){
				connection.setRequestProperty("Cookie", sessionId);
			}
			if(method == 1){
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write((params != null ? params : "").getBytes(StandardCharsets.UTF_8));
				out.close();
			}else{
				connection.connect();
			}
		} catch (IOException e) {
			error.setError("HTTP_ERROR", "URL: " + url, "EXCEPTION: " + e.getMessage());
		}
		return connection;
	}
	// key=value&... URL encoded
	public static String encodeParams(Map<String, Object> params){
		StringBuilder res = new StringBuilder();
		for(Map.Entry<String, Object> param : params.entrySet()){
			if(res.length() > 0){
				res.append('&');
			}
			res.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		return res.toString();
	}
	// name=value of the first Set-Cookie header, or null
	public static String getSessionId(HttpURLConnection connection){
		if(connection != null){
			for(int cont1=1;connection.getHeaderField(cont1) != null;cont1++){
				if("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(cont1))){
					return connection.getHeaderField(cont1).split(";", 2)[0];
				}
			}
		}
		return null;
	}
	// The answer's body, or null with the error set for no connection, a failure or a non-2xx status
	public static InputStream getInputStream(HttpURLConnection connection, String url, ErrorEx error){
		if(connection == null){
			error.setError("HTTP_ERROR", "URL: " + url, "DESCRIPTION: no connection");
			return null;
		}
		try {
			int status = connection.getResponseCode();
			if(status >= 200 && status < 300){
				return connection.getInputStream();
			}
			error.setError("HTTP_ERROR", "URL: " + url, "CODE: " + status);
		} catch (IOException e) {
			error.setError("HTTP_ERROR", "URL: " + url, "EXCEPTION: " + e.getMessage());
		}
		return null;
	}
	public static void disconnect(HttpURLConnection connection, ErrorEx error){
		if(connection != null){
			connection.disconnect();
		}
	}
}
