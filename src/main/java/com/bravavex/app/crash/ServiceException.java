/*
 * Unchecked exception carrying a ResultCode whose numeric value and message are copied when it is
 * built; getMessage returns that copied message.
 */
package com.bravavex.app.crash;

import com.bravavex.app.result.ResultCode;

public class ServiceException extends RuntimeException {
	private ResultCode error;
	private int code;
	private String message;

	public ServiceException(ResultCode error) {
		super(error.getMessage());
		this.error = error;
		this.code = error.getValue();
		this.message = error.getMessage();
	}

	@Override
	public String getMessage() {
		return message;
	}

}
