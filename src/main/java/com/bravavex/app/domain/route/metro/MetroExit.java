/*
 * Metro station exit with no fields or behaviour beyond what BaseExit supplies.
 */
package com.bravavex.app.domain.route.metro;

import com.bravavex.app.domain.route.BaseExit;

/**
 * @ClassName: MetroExit
 * @Description: 地铁出口
 */
public class MetroExit extends BaseExit {
	
	private static final long serialVersionUID = -4218227988084029407L;
}
