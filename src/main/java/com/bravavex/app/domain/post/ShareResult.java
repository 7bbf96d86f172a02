/*
 * Reports how one share attempt through a cn.sharesdk Platform ended: its action code, response
 * map, error message and ResultCode2 outcome, each stored as set. The response HashMap is kept by
 * reference, so later changes to it are visible here.
 */
package com.bravavex.app.domain.post;

import cn.sharesdk.framework.Platform;

import com.bravavex.app.result.ResultCode2;

import java.util.HashMap;

/**
 * @Description 分享结果
 */
public class ShareResult {

	private Platform platform;
	private int action;
	private HashMap<String, Object> res;
	private String errorMsg;
	private ResultCode2 result;

	public int getAction() {
		return action;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Platform getPlatform() {
		return platform;
	}

	public HashMap<String, Object> getRes() {
		return res;
	}

	public ResultCode2 getResult() {
		return result;
	}

	public void setAction(final int action) {
		this.action = action;
	}

	public void setErrorMsg(final String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setPlatform(final Platform platform) {
		this.platform = platform;
	}

	public void setRes(final HashMap<String, Object> res) {
		this.res = res;
	}

	public void setResult(final ResultCode2 result) {
		this.result = result;
	}

}
