package com.bravavex.app.util;

import com.bravavex.app.domain.route.OftenRoutePlan;

/**
 * 常用路线的id与编码 (同 {@link RoutePlanUtil})
 */
public class IdUtil extends RoutePlanUtil {

	public static String newPlanId() {
		return createTimestampKey();
	}

	public static String createId() {
		return createTimestampKey();
	}

	public static String newDetailId() {
		return createTimestampNonce();
	}

	public static String createDetailId() {
		return createTimestampNonce();
	}

	public static String buildPlanCode(OftenRoutePlan plan) {
		return buildPlanKey(plan);
	}

	public static String createCode(OftenRoutePlan plan) {
		return buildPlanKey(plan);
	}
}
