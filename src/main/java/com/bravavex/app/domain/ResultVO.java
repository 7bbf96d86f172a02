/*
 * Carries one request outcome: a status compared against ResultCode.SUCCESS, a message, a typed
 * result and two extra slots. A new instance starts as success with no message.
 */
package com.bravavex.app.domain;

import com.bravavex.app.result.ResultCode;

/**
 * 请求结果：状态码(ResultCode的值)、提示信息及返回结果
 */
public class ResultVO<T> extends Entity {

	private static final long serialVersionUID = 2386917045338710296L;

	/** 结果状态，取值见ResultCode **/
	private int status = ResultCode.SUCCESS.getValue();

	/** 结果提示信息 **/
	private String msg;

	/** 返回结果 **/
	private T result;

	/** 附加整数值，如数量、余额 **/
	private int arg1;

	/** 附加数据 **/
	private Object data;

	public ResultVO() {
	}

	/**
	 * @param result 返回结果；请求刚返回时为应答的JSON文本，由BaseServer转换为Map
	 */
	@SuppressWarnings("unchecked")
	public ResultVO(ResultCode code, Object result) {
		setStatus(code);
		// The cast is unchecked. A result of the wrong type is not caught here; it fails with
		// ClassCastException where the caller reads it as T.
		this.result = (T) result;
	}

	public ResultVO(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	/** 状态为ResultCode.SUCCESS时请求成功 **/
	public boolean isSuccess() {
		return status == ResultCode.SUCCESS.getValue();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 设置状态，同时以结果代码的说明作为提示信息 **/
	public void setStatus(ResultCode code) {
		// Replaces the message as well, so any custom message must be set after this call.
		this.status = code.getValue();
		this.msg = code.getMessage();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** 应答的提示信息 **/
	public String getResp_msg() {
		// Reads the same field as getMsg; there is no separate response message.
		return msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
