/*
 * Sends every server call as a UTF-8 form POST. The public methods differ only in the path they
 * put under the base URL, and all of them funnel into post. post encodes the pairs, sends them and
 * reads the whole reply into a string. Any failure, whether a non-200 status or an exception,
 * comes back as an empty string, so callers cannot tell an error from an empty body.
 */
package com.valrovia.ics.service;

import com.valrovia.ics.util.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 以表单 POST 调用服务器接口，返回响应正文；失败时返回 ""。
 * 服务器地址取系统属性 ics.server，未设置时用 Constants.SERVER_BASE_URL。
 */
public class HttpPostHelper {

	public static final String SERVER_PROPERTY = "ics.server";

	private static final int TIMEOUT = 15000;

	public static String getServerBaseUrl() {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0) {
			base = Constants.SERVER_BASE_URL;
		}
		// A slash is added only when the base lacks one, so a base with or without a trailing
		// slash joins the relative paths below the same way.
		return base.endsWith("/") ? base : base + "/";
	}

	/** 社区平台接口 */
	public static String download(String method, List<NameValuePair> params) {
		return post(Constants.WSDL + method, params);
	}

	/** 天气 */
	public static String download() {
		return post("weather", new ArrayList<NameValuePair>());
	}

	/** 旧版接口 */
	public static String olddownload(String method, List<NameValuePair> params) {
		return post("old/" + method, params);
	}

	/** 二手市场接口 */
	public static String marketdownload(String method,
			List<NameValuePair> params) {
		return post("market/" + method, params);
	}

	/** 车展接口 */
	public static String cardownload(String method, List<NameValuePair> params) {
		return post("car/" + method, params);
	}

	/** 预约办事接口 */
	public static String aishequdownload(String method,
			List<NameValuePair> params) {
		return post("aishequ/" + method, params);
	}

	/** 资讯与公告接口 */
	public static String downloadbz(String method, List<NameValuePair> params) {
		return post(Constants.bestpay_WSDL + method, params);
	}

	/** 短信网关：向 phone 发送验证码 code */
	public static String SmsMessage(String phone, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		return post("sms/send", params);
	}

	private static String post(String path, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined with &, and each name and value is URL-encoded, so the pair
				// name and a b is sent as name=a+b. A null value is sent as an empty one.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(
								pair.getValue() == null ? "" : pair.getValue(),
								"UTF-8"));
			}
			conn = (HttpURLConnection) new URL(getServerBaseUrl() + path)
					.openConnection();
			// Connecting and reading each get their own 15-second limit, so a stalled server makes
			// the call return an empty string instead of blocking indefinitely.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// Disconnecting in finally releases the connection on every path, including the early
			// return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
