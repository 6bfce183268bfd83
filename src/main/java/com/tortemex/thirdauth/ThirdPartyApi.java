/*
 * Calls the account service's bind-check, login and register endpoints over HTTP and flattens each
 * JSON reply into a string map. Each method posts its parameters as a GBK form to the server named
 * by the tortemex.server system property, or to a built-in default. The body is read only on
 * status 200 and is kept in a static field. The code is normalised to 1, 0, -1 or null. Any
 * failure on the way, from the network to a missing JSON key, yields code -1 with the exception
 * text as the message, so callers always get a map back.
 */
package com.tortemex.thirdauth;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ThirdPartyApi {
	/**
	 * Raw body of each endpoint's latest 200 reply. Each call overwrites it, and all threads share
	 * it.
	 */
	static String lastCheckResponse;
	static String lastLoginResponse;
	static String lastRegisterResponse;

	/**
	 * Returns code, message, data and msgcode on success, or only code -1 and a message on
	 * failure.
	 */
	public static Map checkBind(String sns, String uid) {
		Map result = new HashMap();
		Map params = new HashMap();
		params.put("sns", sns);
		params.put("uid", uid);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Form fields follow the HashMap's iteration order, not the order of the puts.
		for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
			Entry en = (Entry) iter.next();
			postParams.add(new BasicNameValuePair((String) en.getKey(),
					(String) en.getValue()));
		}
		HttpPost httpRequest = new HttpPost(
				System.getProperty("tortemex.server", "https://id.tortemex.com") + "/api/checktrdptybind");
		// If GBK is unsupported, the exception is only printed and the request goes out without a
		// form body.
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpResponse httpResponse;

		try {
			httpResponse = new DefaultHttpClient().execute(httpRequest);

			System.out.println(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == (HttpStatus.SC_OK)) {
				lastCheckResponse = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println(lastCheckResponse);
				Log.d("autresult", lastCheckResponse);
			} else {
				// Another status is a failure; the previous call's response is not read again.
				throw new IOException(httpResponse.getStatusLine().toString());
			}
			JSONObject jsonObject = new JSONObject(lastCheckResponse);
			// Appending an empty string lets both a numeric 1 and a string "1" match. Any other
			// value gives null, and AuthThread then delivers nothing.
			String code = "1".equals(jsonObject.get("code") + "") ? "1" : "0"
					.equals(jsonObject.get("code") + "") ? "0"
					: "-1".equals(jsonObject.get("code") + "") ? "-1" : null;
			String message = jsonObject.getString("message");
			String data = jsonObject.getString("data");
			// The cast fails when msgcode is not a string, and the catch turns that into code -1.
			String msgcode = (String) jsonObject.get("msgcode");
			result.put("code", code);
			result.put("message", message);
			result.put("data", data);
			result.put("msgcode", msgcode);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request or an unreadable reply is answered as an error, code -1.
			result.put("code", "-1");
			result.put("message", e.toString());
		}

		return result;

	}

	/**
	 * Adds the fixed fields cf and pf to sns and uid. On success the map also holds guid, res,
	 * timestamp, token and username, taken from the data object.
	 */
	public static Map login(String sns, String uid) {
		Map result = new HashMap();
		Map params = new HashMap();
		params.put("sns", sns);
		params.put("uid", uid);
		params.put("cf", "1");
		params.put("pf", "1");

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
			Entry en = (Entry) iter.next();
			postParams.add(new BasicNameValuePair((String) en.getKey(),
					(String) en.getValue()));
		}
		HttpPost httpRequest = new HttpPost(
				System.getProperty("tortemex.server", "https://id.tortemex.com") + "/api/trdptylogin");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpResponse httpResponse;

		try {
			httpResponse = new DefaultHttpClient().execute(httpRequest);

			System.out.println(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == (HttpStatus.SC_OK)) {
				lastLoginResponse = EntityUtils.toString(httpResponse
						.getEntity());

			} else {
				// Another status is a failure; the previous call's response is not read again.
				throw new IOException(httpResponse.getStatusLine().toString());
			}
			JSONObject jsonObject = new JSONObject(lastLoginResponse);
			String code = "1".equals(jsonObject.get("code") + "") ? "1" : "0"
					.equals(jsonObject.get("code") + "") ? "0"
					: "-1".equals(jsonObject.get("code") + "") ? "-1" : null;
			String message = jsonObject.getString("message");
			String data = jsonObject.getString("data");
			String msgcode = (String) jsonObject.get("msgcode");
			// Here data must be a JSON object. Otherwise getJSONObject throws and the whole reply
			// becomes code -1, even if the server said 1.
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String guid = dataObject.getString("guid");
			String res = dataObject.getString("res");
			String timestamp = dataObject.getString("timestamp");
			String token = dataObject.getString("token");
			String username = dataObject.getString("username");

			result.put("code", code);
			result.put("message", message);
			result.put("data", data);
			result.put("msgcode", msgcode);
			result.put("guid", guid);
			result.put("res", res);
			result.put("timestamp", timestamp);
			result.put("token", token);
			result.put("username", username);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request or an unreadable reply is answered as an error, code -1.
			result.put("code", "-1");
			result.put("message", e.toString());
		}

		return result;
	}

	/**
	 * Sends the nickname as field n, with the same fixed cf and pf as login.
	 */
	public static Map register(String sns, String uid, String nickname) {
		Map result = new HashMap();
		Map params = new HashMap();
		params.put("sns", sns);
		params.put("uid", uid);
		params.put("n", nickname);
		params.put("cf", "1");
		params.put("pf", "1");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
			Entry en = (Entry) iter.next();
			postParams.add(new BasicNameValuePair((String) en.getKey(),
					(String) en.getValue()));
		}
		HttpPost httpRequest = new HttpPost(
				System.getProperty("tortemex.server", "https://id.tortemex.com") + "/api/trdptyreg");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpResponse httpResponse;

		try {
			httpResponse = new DefaultHttpClient().execute(httpRequest);

			System.out.println(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == (HttpStatus.SC_OK)) {
				lastRegisterResponse = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println(lastRegisterResponse);
				Log.d("registerresult", lastRegisterResponse);

			} else {
				// Another status is a failure; the previous call's response is not read again.
				throw new IOException(httpResponse.getStatusLine().toString());
			}
			JSONObject jsonObject = new JSONObject(lastRegisterResponse);
			String message = jsonObject.getString("message");
			String data = jsonObject.getString("data");
			String msgcode = (String) jsonObject.get("msgcode");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String guid = dataObject.getString("guid");
			// The code is worked out only after every other field has been read. A reply without a
			// guid therefore reports -1 whatever its own code said.
			String code = null;
			if ("1".equals(jsonObject.get("code") + "")) {
				code = "1";

			} else if ("0".equals(jsonObject.get("code") + "")) {
				code = "0";

			} else if ("-1".equals(jsonObject.get("code") + "")) {
				code = "-1";

			}
			result.put("code", code);
			result.put("message", message);
			result.put("data", data);
			result.put("msgcode", msgcode);
			result.put("guid", guid);

		} catch (Exception e) {
			e.printStackTrace();
			// A failed request or an unreadable reply is answered as an error, code -1.
			result.put("code", "-1");
			result.put("message", e.toString());
		}
		return result;
	}

}
