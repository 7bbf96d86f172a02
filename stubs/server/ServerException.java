/*
 * Stand-in for the app's servers (the backend replacement): a call that the server refuses, with
 * the status (com.bravavex.app.result.ResultCode) and message that the answer carries.
 */
package server;

import com.bravavex.app.result.ResultCode;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int status;

	/** Results that the refusal's answer carries beside its status and message. */
	private final Map<String, Object> results = new LinkedHashMap<String, Object>();

	public ServerException(int status, String message) {
		super(message);
		this.status = status;
	}

	public ServerException(ResultCode code, String message) {
		this(code.getValue(), message);
	}

	public ServerException(ResultCode code) {
		this(code.getValue(), code.getMessage());
	}

	public int getStatus() {
		return status;
	}

	public Map<String, Object> getResults() {
		return results;
	}
}
