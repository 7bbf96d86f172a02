/*
 * Stand-in for the app's servers (the backend replacement): one decoded call, its method ("m")
 * and its parameters as the app sent them (all strings), with the server's store.
 */
package server;

import com.bravavex.app.result.ResultCode;

import java.util.Collections;
import java.util.Map;

public class Request {

	private final String method;
	private final Map<String, String> params;
	private final Store store;
	private final byte[] body;
	private final String contentType;

	public Request(String method, Map<String, String> params, Store store) {
		this(method, params, store, new byte[0], null);
	}

	/** A call with the request's raw body and its Content-Type (a multipart upload's bytes and boundary). */
	public Request(String method, Map<String, String> params, Store store, byte[] body, String contentType) {
		this.method = method;
		this.params = Collections.unmodifiableMap(params);
		this.store = store;
		this.body = body;
		this.contentType = contentType;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Store getStore() {
		return store;
	}

	/** The raw body as sent (empty for /api calls and GET). */
	public byte[] getBody() {
		return body;
	}

	/** The request's Content-Type header, or null. */
	public String getContentType() {
		return contentType;
	}

	/** The parameter, or null when it was not sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The parameter; a missing or blank one refuses the call with PARAMS_NULL. */
	public String require(String name) throws ServerException {
		String value = params.get(name);
		if (isBlank(value)) {
			throw new ServerException(ResultCode.PARAMS_NULL, ResultCode.PARAMS_NULL.getMessage() + "：" + name);
		}
		return value;
	}

	/** The parameter as a number; missing or blank gives the default, anything else not a number refuses the call. */
	public long getLong(String name, long defaultValue) throws ServerException {
		String value = params.get(name);
		if (isBlank(value) || "null".equals(value)) return defaultValue;
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：" + name);
		}
	}

	public int getInt(String name, int defaultValue) throws ServerException {
		return (int) getLong(name, defaultValue);
	}

	public double getDouble(String name, double defaultValue) throws ServerException {
		String value = params.get(name);
		if (isBlank(value) || "null".equals(value)) return defaultValue;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：" + name);
		}
	}

	static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
