/*
 * Collects HTTP request headers in two maps and copies them onto a connection; extra headers are
 * applied over base headers, so a name set in both takes the extra value.
 */
package com.yixia.upload.core;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> extraHeaders = new HashMap<String, String>();

	void applyTo(HttpURLConnection connection)
			throws UnsupportedEncodingException {
		// Merging into a fresh local map leaves both fields unchanged, so the same headers can be
		// applied again to later connections.
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(this.headers);
		headers.putAll(extraHeaders);

		for (String s : headers.keySet()) {
			connection.setRequestProperty(s, new String(headers.get(s)
					.getBytes("UTF-8"),
					"UTF-8"));
		}
	}

	void resetExtraHeaders() {
		extraHeaders = new HashMap<String, String>();
	}

	void resetHeaders() {
		headers = new HashMap<String, String>();
	}

	void addHeader(String name, String value) {
		headers.put(name, value);
	}
}
