/*
 * Adds a visit time, held as a long, to the user information it inherits from UserMainInfoVO.
 */
package com.bravavex.app.domain.contact;

import com.bravavex.app.domain.user.UserMainInfoVO;

public class VisitorsVO extends UserMainInfoVO{

	private static final long serialVersionUID = 315049454443412222L;
	
	private long visTime;

	public long getVisTime() {
		return visTime;
	}
	public void setVisTime(long visTime) {
		this.visTime = visTime;
	}
}
