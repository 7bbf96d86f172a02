/*
 * Defines API result codes with messages, where 1 is success, 2 is cancel and 3 is error, and the
 * separate 1001 to 1002 block marks an ignorable error and an invalid authorization.
 */
package com.bravavex.app.result;

/**
 * 接口返回码
 */
public enum ResultCode2 {

	/** 成功 */
	SUCCESS(1, "成功"),
	/** 取消 */
	CANCEL(2, "取消"),
	/** 错误 */
    ERROR(3, "错误"),
	/** 错误可忽略 */
    IGNORE(1001, "可忽略的错误"),
	/** 无效授权 */
    INVALID_AUTH(1002, "无效授权");
	
    private int code;
    private String message ;
    
    private ResultCode2(int code, String mesage) {
        this.code = code;
        this.message = mesage;
    }
    
    public int getCode(){
    	return code;
    }
    
    public String getMessage() {
		return message;
	}
}
