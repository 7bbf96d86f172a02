/*
 * Wraps any object so lists and maps can go into a Bundle as Serializable and come back through
 * getObj.
 */
package com.bravavex.app.ui.base;

import java.io.Serializable;

/**
 * @Description: 包装对象以便存入Bundle
 */
public class SerializableObj implements Serializable {

	private static final long serialVersionUID = -3282041160579055730L;
	
	private Object map;
	
	public SerializableObj(Object map){
		this.map=map;
	}

	public Object getObj() {
		return map;
	}
	
}
