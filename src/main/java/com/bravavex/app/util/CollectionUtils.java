package com.bravavex.app.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 空值、集合与输入格式的判断
 * <p>
 * An argument counts as empty when it is null, a blank text, an empty collection, map or array.
 * The checks that take several arguments are true as soon as one of them is empty, so callers use
 * them as guards before they work on all of them.
 */
public class CollectionUtils {

	/** 最近处理过的推送 (内容#id)，用于去重 */
	private static final Set<String> handledPushes = new LinkedHashSet<String>();
	private static final int HANDLED_PUSH_MAX = 200;

	/**
	 * 判断是否有为空的参数
	 * @param objs
	 * @return 没有参数或任一参数为空时为true
	 */
	public static boolean isEmpty(Object... objs) {
		if (objs == null || objs.length == 0) {
			return true;
		}
		for (Object obj : objs) {
			if (isEmptyValue(obj)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmptyValue(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/**
	 * 判断是否有为null的参数
	 */
	public static boolean isNull(Object... objs) {
		if (objs == null || objs.length == 0) {
			return true;
		}
		for (Object obj : objs) {
			if (obj == null) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotEmpty(Object... objs) {
		return !isEmpty(objs);
	}

	public static boolean isAnyEmpty(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isAllEmpty(Object... objs) {
		if (objs == null) {
			return true;
		}
		for (Object obj : objs) {
			if (!isEmptyValue(obj)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEitherEmpty(Object a, Object b) {
		return isEmpty(a, b);
	}

	public static boolean isEmptyOrMissing(Object a, Object b) {
		return isEmpty(a, b);
	}

	public static boolean isEmptyOrNull(Object a, Object b) {
		return isEmpty(a, b);
	}

	public static boolean isEmptyOrAbsent(Object a, Object b) {
		return isEmpty(a, b);
	}

	/** 适配器或数据为空 */
	public static boolean isEmptyWith(Object adapter, Object data) {
		return isEmpty(adapter, data);
	}

	public static boolean isNullOrEmpty(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isBlankOrEmpty(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isEmptyText(CharSequence text) {
		return isEmptyValue(text);
	}

	public static boolean hasText(CharSequence text) {
		return !isEmptyValue(text);
	}

	public static boolean isNotBlank(CharSequence text) {
		return !isEmptyValue(text);
	}

	public static boolean isEmptyMap(Map<?, ?> map) {
		return isEmptyValue(map);
	}

	public static boolean isEmptyArray(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasEmpty(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasEmptyElement(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasEmptyField(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasMissing(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isAnyMissing(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasNull(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean hasNullArgument(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isAnyNull(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isEitherNull(Object a, Object b) {
		return isNull(a, b);
	}

	/** 路线、站点参数不全 */
	public static boolean isInvalidRoute(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isInvalidRouteStation(Object... objs) {
		return isEmpty(objs);
	}

	public static boolean isInvalidArriveParams(Object... objs) {
		return isEmpty(objs);
	}

	/** 其调用方（乘车点评）在返回 false 时才使用这些参数：参数不全时为 true */
	public static boolean isValidRouteStations(Object... objs) {
		return isEmpty(objs);
	}

	/** 推送内容或城市为空时过滤掉 */
	public static boolean isFiltered(String content, Long cityCode) {
		return isEmpty(content, cityCode);
	}

	public static boolean isInvalidContent(String content, Long cityCode) {
		return isEmpty(content, cityCode);
	}

	/**
	 * 推送是否已处理过 (内容为空也算)，未处理过的记下
	 */
	public static boolean isDuplicate(String content, Long dataId) {
		if (isEmpty(content, dataId)) {
			return true;
		}
		synchronized (handledPushes) {
			if (!handledPushes.add(content + "#" + dataId)) {
				return true;
			}
			if (handledPushes.size() > HANDLED_PUSH_MAX) {
				Iterator<String> it = handledPushes.iterator();
				it.next();
				it.remove();
			}
		}
		return false;
	}

	/** 公告是否已在本地读过 (已收到过同一公告) */
	public static boolean isAnnouncementRead(String content, Long netUnique) {
		return isDuplicate(content, netUnique);
	}

	/**
	 * 切换城市历史中是否已有该城市
	 */
	public static boolean containsCityHistory(String userId, Long cityId) {
		if (isEmpty(userId, cityId)) {
			return true;
		}
		String cityHis = PreferenceManager.getString("choose_city_his_" + userId, "");
		for (String code : cityHis.split(":")) {
			if (code.equals(String.valueOf(cityId))) {
				return true;
			}
		}
		return false;
	}

	/*
	 * The list guards below answer true when there is nothing to compare (one side empty), so
	 * the callers return before their loops.
	 */
	public static boolean isSameContent(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean isSameList(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean isEqualList(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean isEqualLists(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean isEqualCollection(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean containsAll(Object list, Object other) {
		return isEmpty(list, other);
	}

	public static boolean containsId(Object list, Object id) {
		return isEmpty(list, id);
	}

	public static boolean contains(Object list, Object item) {
		return isEmpty(list, item);
	}

	/** 两条线路相同 (或有一条为空)，无需复制 */
	public static boolean isSameLine(Object from, Object to) {
		return from == to || isNull(from, to);
	}

	/** 图片id与类型都有 */
	public static boolean isValidImage(Object imageId, Object imageType) {
		return !isNull(imageId, imageType);
	}

	public static boolean checkLength(String text, int min, int max) {
		return text != null && text.length() >= min && text.length() <= max;
	}

	public static boolean isLengthInRange(String text, int min, int max) {
		return checkLength(text, min, max);
	}

	public static boolean isLengthValid(String text, int min, int max) {
		return checkLength(text, min, max);
	}

	public static boolean isNumeric(Object value) {
		return value != null && value.toString().matches("\\d+");
	}

	/** 纯数字(可带字母前缀)的线路名需要加"路" */
	public static boolean needsRoadSuffix(String name) {
		return name != null && name.matches("[A-Za-z]*\\d+");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isPhone(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isPhoneNumber(String text) {
		return isPhone(text);
	}

	public static boolean isValidPhone(String text) {
		return isPhone(text);
	}

	/** 密码只能为可见的英文字符 (长度由调用方判断) */
	public static boolean isValidPassword(String text) {
		return text != null && text.matches("[\\x21-\\x7E]+");
	}

	public static boolean isValidRealName(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	public static boolean isValidIdCardNum(String text) {
		return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	public static boolean isValidInviteCode(String text) {
		return text != null && text.matches("[A-Za-z0-9]+");
	}

	/** 车牌号码：省份简称 + 字母 + 5到6位字母数字 */
	public static boolean isValidBusNo(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}");
	}

	/** 只能为英文、数字和汉字 (空格除外) */
	public static boolean isValidName(String text) {
		return text != null && text.matches("[A-Za-z0-9\\u4e00-\\u9fa5 ]+");
	}

	public static String toJson(Object obj) {
		return GsonUtil.toJson2(obj);
	}
}
