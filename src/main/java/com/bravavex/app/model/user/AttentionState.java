/*
 * Attention relationship states, each mapped to an integer code from 0 to 3.
 */
package com.bravavex.app.model.user;

public enum AttentionState {
	NO(0),
	HAVE_ATTENTION(1),
	BE_ATTENTION(2),
	MUTUAL(3);
	private int code;
	
	private AttentionState(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
}
