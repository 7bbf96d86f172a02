package com.bravavex.app.util;

import android.content.Context;

import java.sql.Timestamp;
import java.util.Date;

/**
 * 日期工具，与 {@link DateUtil} 相同，另有签到日期等几个方法
 */
public class DateUtils {

	/** 当前日期 yyyy-MM-dd (签到日期) */
	public static String getCurrentDate() {
		return DateUtil.getNowFormatted("yyyy-MM-dd");
	}

	public static Date currentDate() {
		return DateUtil.now();
	}

	public static String format(Long dateMillis, String format) {
		return DateUtil.formatDate(dateMillis, format);
	}

	public static Date parse(String dateString, String format) {
		return DateUtil.parseDate(dateString, format);
	}

	public static long parseTimeMillis(String dateString) {
		return DateUtil.parseDateTimeMillis(dateString);
	}

	public static String trimToMinute(String time) {
		return DateUtil.trimToMinute(time);
	}

	/** 时间戳显示为 HH:mm */
	public static String trimToMinute(long time) {
		return DateUtil.formatDate(time, "HH:mm");
	}

	public static String formatHourMinute(int seconds) {
		return DateUtil.formatHourMinute(seconds);
	}

	public static String formatHourMinute(double distance) {
		return DateUtil.formatHourMinute(distance);
	}

	public static String getGreeting(Context context) {
		return DateUtil.getTimeOfDayText(context);
	}

	/** 通知id：按当前时间取，每条通知各不相同 */
	public static int getNotifyId() {
		return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
	}

	public static Date addHours(Date date, int hours) {
		return DateUtil.addHours(date, hours);
	}

	public static Date addTime(String timeType, int inter, Date date) {
		return DateUtil.addTime(timeType, inter, date);
	}

	public static String formatDate(Long dateMillis, String format) {
		return DateUtil.formatDate(dateMillis, format);
	}

	public static String formatDateMinute(long dateMS) {
		return DateUtil.formatDateMinute(dateMS);
	}

	public static String formatDateWithPattern(Date date, String pattern) {
		return DateUtil.formatDateWithPattern(date, pattern);
	}

	public static String formatDayDate(long dateMS) {
		return DateUtil.formatDayDate(dateMS);
	}

	public static String formatDistance(double distance) {
		return DateUtil.formatDistance(distance);
	}

	public static String formatDuration(int duration) {
		return DateUtil.formatDuration(duration);
	}

	public static String formatDurationCompact(int duration) {
		return DateUtil.formatDurationCompact(duration);
	}

	public static String formatDurationQuote(int duration) {
		return DateUtil.formatDurationQuote(duration);
	}

	public static String formatElapsed(long time) {
		return DateUtil.formatElapsed(time);
	}

	public static String formatHourMinute(String dateString) {
		return DateUtil.formatHourMinute(dateString);
	}

	public static String formatMonthDay(long dateMS) {
		return DateUtil.formatMonthDay(dateMS);
	}

	public static String formatRelativeTime(long dateMS) {
		return DateUtil.formatRelativeTime(dateMS);
	}

	public static String formatSeconds(int duration) {
		return DateUtil.formatSeconds(duration);
	}

	public static String formatTimeAgo(long time) {
		return DateUtil.formatTimeAgo(time);
	}

	public static int getAge(Date birthday) {
		return DateUtil.getAge(birthday);
	}

	public static int getCurrentHour() {
		return DateUtil.getCurrentHour();
	}

	public static int getCurrentMinute() {
		return DateUtil.getCurrentMinute();
	}

	public static String getCurrentTimeHm() {
		return DateUtil.getCurrentTimeHm();
	}

	public static int getMonth() {
		return DateUtil.getMonth();
	}

	public static String getNowFormatted(String pattern) {
		return DateUtil.getNowFormatted(pattern);
	}

	public static int getWeekDay() {
		return DateUtil.getWeekDay();
	}

	public static boolean isInTimeRange(String startTime, String endTime) {
		return DateUtil.isInTimeRange(startTime, endTime);
	}

	public static boolean isNightTime() {
		return DateUtil.isNightTime();
	}

	public static Date now() {
		return DateUtil.now();
	}

	public static String nowDateTime() {
		return DateUtil.nowDateTime();
	}

	public static Date parseDate(String dateString, String format) {
		return DateUtil.parseDate(dateString, format);
	}

	public static Date parseHour(String dateStr) {
		return DateUtil.parseHour(dateStr);
	}

	public static long parseHourMillis(String dateStr) {
		return DateUtil.parseHourMillis(dateStr);
	}

	public static Timestamp parseTimestamp(String dateString, String pattern) {
		return DateUtil.parseTimestamp(dateString, pattern);
	}

	public static Long parseToMillis(String dateStr, String format) {
		return DateUtil.parseToMillis(dateStr, format);
	}
}
