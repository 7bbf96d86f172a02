/*
 * Stand-in for the app's servers (the backend replacement): a call that the server refuses, with
 * the status (com.bravavex.app.result.ResultCode) and message that the answer carries.
 */
package server;

import com.bravavex.app.result.ResultCode;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int status;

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
}
