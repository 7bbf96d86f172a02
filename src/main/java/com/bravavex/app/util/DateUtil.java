/*
 * Static helpers that turn instants into display text and back. They cover current-time
 * formatting, parsing with fixed or allow-listed patterns, relative labels such as minutes ago or
 * yesterday, calendar arithmetic on days, months and hours, and small formatters for durations in
 * seconds and distances in metres. Most formatters end in formatDateWithPattern or formatDate.
 * Each call builds its own SimpleDateFormat or Calendar, so no formatter state is shared between
 * calls. Results use the device default zone, except the day count in formatRelativeDay, which
 * uses a fixed GMT+8 zone; the block near the end maps extra method names onto these helpers.
 */
package com.bravavex.app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import com.bravavex.app.R;

@SuppressLint("SimpleDateFormat") 
public class DateUtil {
	
	public static Date now() { 
		return new Date(System.currentTimeMillis()); 
	} 
	/**
	 * Fixed 24-hour pattern, the same text that parseDateTimeMillis reads back.
	 */
	public static String nowDateTime() { 
		return getNowFormatted("yyyy-MM-dd HH:mm:ss"); 
	} 
	public static String getNowFormatted(String pattern) { 
		return formatDateWithPattern(now(), pattern); 
	} 
	/**
	 * Takes a boxed Long so null passes through as null; the long-taking callers below reach this
	 * two-argument overload by autoboxing.
	 */
	public static String formatDate(Long dateMillis, String format){
		if(dateMillis==null) return null;
		
		return formatDateWithPattern(new Date(dateMillis), format);
	}
	/**
	 * Future times fall back to their HH:mm clock time. Past deltas are checked in order: under 1
	 * minute, under 60 minutes (whole minutes, so 90 s gives 1), under 24 hours (whole hours),
	 * over 3 days (whole days, so 4.5 days gives 4), over 2 days, then over 1 day; a delta
	 * matching none of these gets the today label.
	 */
	public static String formatTimeAgo(long time){
		long delta = System.currentTimeMillis() - time;
		if(delta<0){
			return formatDate(time,"HH:mm");
		}
		else{
			if(delta < 1L * 60000){
				return "刚刚";
			}
			if(delta < 60L * 60000){
				long m = delta / 60000;
				return m + "分钟前";
			}
			if(delta<24L*3600000){
				long h = delta / 3600000;
				return h + "小时前";
			}
			if(delta > 3*24L*3600000){
				long day = delta/ (24L * 3600000);
				return day + "天前";
			}
			if(delta > 2*24L*3600000){
				return "前天";
			}
			if(delta > 24L*60*60000){
				return "昨天";
			}
		}
		return "今天";
	}
	
	/**
	 * 根据出生日期计算年龄
	 */
	public static int getAge(Date birthday){
		// Reads the current year, month and day first, because the same Calendar is then reused
		// for the birthday. The year difference drops by one when this year's birthday is still
		// ahead: current month 3 against birth month 5 subtracts one, and so does the same month
		// with an earlier day.
		Calendar cal = Calendar.getInstance();
		// A birthday later than now is rejected instead of producing a negative age.
		if(cal.getTime().before(birthday)){
			throw new IllegalArgumentException("出生时间大于当前时间!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth;
		if(monthNow < monthBirth){
			age--;
		}else if(monthNow == monthBirth && dayNow < dayBirth){
			age--;
		}
		return age;
	}
	
	/**
	 * 按yyyy-MM-dd HH:mm:ss解析为毫秒数，失败时返回0
	 */
	public static long parseDateTimeMillis(String dateString){
		// Starts at 0, so a malformed string is logged and yields 0, which cannot be told apart
		// from the epoch instant.
		long result = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			result = formatter.parse(dateString).getTime();
		} catch (Exception e) {
			LogUtil.logError("DateUtil", "", e);
		}
		return result;
	}
	
	/**
	 * 根据当前小时返回对应时段的文字
	 */
	public static String getTimeOfDayText(Context context){
		// Current hour 0–23 in the default zone, mapped to one of five string resources by band:
		// 18–23, 0–5, 6–11, 12–13, and the remaining 14–17 through the final return.
		int hour = Integer.valueOf(new SimpleDateFormat("HH").format(new Date()));
		if(hour < 24 && hour >= 18){
			return context.getResources().getString(R.string.res_03af);
		}
		if(hour >= 0 && hour < 6){
			return context.getResources().getString(R.string.res_00d3);
		}
		if(hour >= 6 && hour < 12){
			return context.getResources().getString(R.string.res_0338);
		}
		if(hour >= 12 && hour < 14){
			return context.getResources().getString(R.string.res_03be);
		}
		return context.getResources().getString(R.string.res_03b8);
	}
	
	public static String formatTimestamp(Timestamp time, String format){ //默认yyyy-MM-dd HH:mm:ss
		if(time==null)
			throw new IllegalArgumentException("Timestamp is null");
		// An empty or null format becomes the default 24-hour pattern; any unlisted one, such as
		// "HH:mm", throws. This list allows "yyyy年M月d日" but not "MM/dd/yyyy HH:mm:ss", unlike
		// parseTimestamp's.
		if(format==null || "".equals(format)){
			format = "yyyy-MM-dd HH:mm:ss";
		}else{
			if (!"yyyyMMddHHmmss".equals(format) && !"yyyy-MM-dd HH:mm:ss".equals(format) && !"yyyyMMdd".equals(format)
					&& !"yyyy-MM-dd".equals(format) && !"MM/dd/yyyy".equals(format) && !"yyyy年M月d日".equals(format)
					&& !"yyyyMMdd".equals(format)) {
				throw new IllegalArgumentException("Date format [" + format+ "] is invalid");
			}
		}
		
		// The Calendar round trip keeps the same instant, and formatting happens in the default
		// zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(time);
		
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}
	
	public static String formatDateWithPattern(Date date, String pattern) {
		String result = null;
		// A null date yields null instead of throwing; a null pattern is "yyyy-MM-dd HH:mm:ss", as in parseTimestamp.
		if(date!=null){
			SimpleDateFormat formatter = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern);
			result = formatter.format(date);
		}
		return result;
	}
	
	public static Timestamp parseTimestamp(String dateString, String pattern) {
		Timestamp result = null;
		// A null string throws here, whereas parseDate returns null for it.
		if(dateString==null)
			throw new IllegalArgumentException("Timestamp is null");
		if(pattern==null || "".equals(pattern)){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}else{
			if (!"yyyyMMddHHmmss".equals(pattern) && !"yyyy-MM-dd HH:mm:ss".equals(pattern) && !"MM/dd/yyyy HH:mm:ss".equals(pattern)
					&& !"yyyy-MM-dd".equals(pattern) && !"MM/dd/yyyy".equals(pattern) && !"yyyyMMdd".equals(pattern)) {
				throw new IllegalArgumentException("Date format [" + pattern + "] is invalid");
			}
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		// Text that does not match the pattern is logged and null is returned, so callers must
		// check the result.
		try {
			Date date = formatter.parse(dateString);
			result = new Timestamp(date.getTime());
		} catch (Exception e) {
			LogUtil.logError("DateUtil", "", e);
		}
		return result;
	}

	public static Date parseDate(String dateString, String format){
		Date date = null;
		// Null or empty text gives null without parsing; any parse failure is rethrown as an
		// unchecked RuntimeException carrying the parser's message.
		if(dateString!=null && !dateString.equals("")){
			SimpleDateFormat formart = new SimpleDateFormat(format);
			try {
				date = formart.parse(dateString);
			} catch (Exception e) {
				throw new RuntimeException("转换异常："+e.getMessage());
			}
		}
		return date;
	}	
	
	public static String formatElapsed(long time){
		// Same thresholds and labels as formatTimeAgo, with 24 hours written as 24*60 minutes; 3
		// hours 20 minutes gives "3小时前".
		long delta = System.currentTimeMillis() - time;
		if(delta<0){
			return formatDate(time,"HH:mm");
		}
		else{
			if(delta < 1L * 60000){
				return "刚刚";
			}
			if(delta < 60L * 60000){
				long m = delta / 60000;
				return m + "分钟前";
			}
			if(delta < 24L * 60L * 60000){
				long h = delta / (60 * 60000);
				return h + "小时前";
			}
			if(delta > 3*24L * 60L * 60000){
				long day = delta/ (24L * 3600000);
				return day + "天前";
			}
			if(delta > 2*24L * 60L * 60000){
				return "前天";
			}
			if(delta > 24L * 60L * 60000){
				return "昨天";
			}
		}
		return "今天";
	}
	
	/*
	 * 时间类型：小时，分钟，秒
	 * 时间间隔：正数为+，负数为-。
	 * 基准时间
	 */
	public static Date addTime(String timeType, int inter, Date date){
		// Shifts the instant by inter units of "HH", "mm" or "ss", and a negative inter moves
		// backward, so ("mm", -90) lands 1.5 hours earlier; any other type throws.
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		
		if(timeType.equals("HH")){
			ca.add(Calendar.HOUR, inter);
		}else if(timeType.equals("mm")){
			ca.add(Calendar.MINUTE, inter);
		}else if(timeType.equals("ss")){
			ca.add(Calendar.SECOND, inter);
		}else{
			throw new IllegalArgumentException("参数非法："+timeType);
		}
		return ca.getTime();
	}
	
	public static Date clearTimeField(Date date, String timeType){
		Calendar ca = Calendar.getInstance();
		// Only the named field changes: "HH" sets the hour of day to 0 and keeps minutes and
		// seconds, while "mm" and "ss" unset that field before getTime recomputes the instant.
		ca.setTime(date);
		if(timeType.equals("HH")){
			ca.set(Calendar.HOUR_OF_DAY, 0);
		}else if(timeType.equals("mm")){
			ca.clear(Calendar.MINUTE);
		}else if(timeType.equals("ss")){
			ca.clear(Calendar.SECOND);
		}else{
			throw new IllegalArgumentException("参数非法："+timeType);
		}
		
		return ca.getTime();
	}
	/**
	 * 将时、分、秒清零
	 * @return  当天零点的Date
	 */
	public static Date truncateToDay(Date date){
		// Zeroes hour of day, minute and second in the default zone; getDayStartMillis and
		// formatRelativeDayTime rely on it for the start of a day.
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    return calendar.getTime();
	}
	/**
	 * 时间计算:往前或往后推days
	 */
	public static Date addDays(Date date, int days){
		Date result = null;
		// Null gives null. The day is set to day + days and the lenient GregorianCalendar rolls
		// overflow into the next months: day 28 plus 5 in a 30-day month gives day 3 of the next
		// month. Negative counts walk back the same way, and time of day is kept.
		if(date!=null){
			Locale local = Locale.getDefault();
			GregorianCalendar gc = new GregorianCalendar(local);
			gc.setTime(date);
			
			int day = gc.get(Calendar.DATE);
			int month = gc.get(Calendar.MONTH);
			int year = gc.get(Calendar.YEAR);
			
			gc.set(year, month, day + days);
			 
			result = gc.getTime();
			
		}
		return result;
	}
	
	/**
	 * 时间计算:往前或往后推months
	 */
	public static Date addMonths(Date date, int months){
		Date result = null;
		// Null gives null. The month index becomes month + months and is normalized, so index 10
		// plus 3 becomes index 1 of the next year. The day of month is kept, and a day past the
		// end of the target month rolls forward under lenient rules.
		if(date!=null){
			Locale local = Locale.getDefault();
			GregorianCalendar gc = new GregorianCalendar(local);
			gc.setTime(date);
			
			int day = gc.get(Calendar.DATE);
			int month = gc.get(Calendar.MONTH);
			int year = gc.get(Calendar.YEAR);
			
			gc.set(year, month+months, day);
			 
			result = gc.getTime();
			
		}
		return result;
	}
	
	public static Date addHours(Date date, int hours){
		Date result = null;
		// Null gives null. Rebuilds the date with hour + hours and lets the calendar normalize, so
		// hour 22 plus 5 becomes 3 on the next day; seconds and milliseconds stay as they were.
		if(date!=null){
			Locale local = Locale.getDefault();
			GregorianCalendar gc = new GregorianCalendar(local);
			gc.setTime(date);
			
			int day = gc.get(Calendar.DATE);
			int month = gc.get(Calendar.MONTH);
			int year = gc.get(Calendar.YEAR);
			int hour = gc.get(Calendar.HOUR_OF_DAY);
			int minute = gc.get(Calendar.MINUTE);
			
			gc.set(year, month, day, hour+hours, minute);
			 
			result = gc.getTime();
			
		}
		return result;
	}
	/**
	 * 按照format格式把String类型的时文本转换为毫秒数，如果输入为空或null时返回null
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Long parseToMillis(String dateStr, String format) {
		// When StringUtils.isBlank accepts the text, null comes back without parsing; otherwise
		// parseDate's RuntimeException on bad text propagates.
		if(StringUtils.isBlank(dateStr))
			return null;;
		
		Date date = DateUtil.parseDate(dateStr, format);
		return date.getTime();
		
	}
	
	
	public static int getWeekDay(){
		Locale local = Locale.getDefault(); 
		GregorianCalendar gc = new GregorianCalendar(local);
		gc.setTime(new Date()); 
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting 1 and mapping Sunday's 0 to 7
		// gives Monday=1 through Sunday=7.
		int weekDay = gc.get(GregorianCalendar.DAY_OF_WEEK)-1;
		weekDay = weekDay==0?7:weekDay;
		return weekDay;
	}
	
	public static int getMonth(){
		Locale local = Locale.getDefault(); 
		GregorianCalendar gc = new GregorianCalendar(local);
		gc.setTime(new Date()); 
		// Calendar months are 0-based, so January becomes 1.
		int month = gc.get(GregorianCalendar.MONTH)+1;
		return month;
	}
	
	public static String formatDistance(double distance) {
		String result = "";
		// Zero or negative metres give an empty string. Below 1000 the value is truncated to whole
		// metres, so 999.9 gives 999米. From 1000 up it is truncated to tens of metres and shown as
		// kilometres: 1234 gives 123 tens, shown as 1.23公里; 2000 gives 200, a multiple of 100,
		// shown as 2公里.
		if (distance > 0) {
			if (distance < 1000) {
				int dis = (int)distance;
				result += dis + "米";
			} else {
				int dis = (int) (distance/10);
				if(dis%100 == 0) {
					dis /= 100;
					result += dis + "公里";
				} else {
					double dd = dis/100d;
					result += dd + "公里";
				}
			}
		}
		return result;
	}
	
	public static String formatDistanceShort(double distance) {
		String result = "";
		// Same rules as formatDistance with m and km units: 1234 gives 1.23km and 2000 gives 2km.
		if (distance > 0) {
			if (distance < 1000) {
				int dis = (int)distance;
				result += dis + "m";
			} else {
				int dis = (int) (distance/10);
				if(dis%100 == 0) {
					dis /= 100;
					result += dis + "km";
				} else {
					double dd = dis/100d;
					result += dd + "km";
				}
			}
		}
		return result;
	}
	
	public static String formatDuration(int duration) {
		String result = "";
		// Zero or negative gives an empty string; 45 gives 45秒, 120 gives 2分钟, 125 gives 2分5秒.
		if (duration > 0) {
			int minute = duration / 60;
			int second = duration % 60;
			if (minute == 0) {
				result += second + "秒";
			} else if (second == 0) {
				result += minute + "分钟";
			} else {
				result += minute + "分" + second + "秒";
			}
		}
		return result;
	}
	public static String formatDurationCompact(int duration) {
		// Zero or negative shows 0" rather than empty; minutes appear only when at least one, so
		// 45 gives 45" and 125 gives 2'5".
		String result = "0\"";;
		if (duration > 0) {
			int minute = duration / 60;
			int second = duration % 60;
			StringBuffer buff = new StringBuffer();
			if (minute > 0) {
				buff.append(minute).append("'");
			}
			buff.append(second).append("\"");
			result = buff.toString();
		}
		return result;
	}
	public static String formatSeconds(int duration) {
		// Zero hours or minutes are left out but seconds always show: 3725 gives 1h2'5", 3605
		// gives 1h5", and 0 gives 0".
		int hour = duration / 3600;
		int leftSeconds = duration % 3600;
		int minute = leftSeconds / 60;
		int second = leftSeconds % 60;
		StringBuffer buff = new StringBuffer();
		if(hour>0){
			buff.append(hour).append("h");
		}
		if (minute > 0) {
			buff.append(minute).append("'");
		}
		buff.append(second).append("\"");
		return buff.toString();
	}
	
	public static String formatDurationPrime(int duration) {
		String result = "";
		// Prime-mark variant of formatDuration: 125 gives 2′5″, 120 gives 2′, and zero or negative
		// gives an empty string.
		if (duration > 0) {
			int minute = duration / 60;
			int second = duration % 60;
			if (minute == 0) {
				result += second + "″";
			} else if (second == 0) {
				result += minute + "′";
			} else {
				result += minute + "′" + second + "″";
			}
		}
		return result;
	}
	
	public static String formatDurationQuote(int duration) {
		String result = "";
		// ASCII-quote variant of formatDurationPrime: 125 gives 2'5".
		if (duration > 0) {
			int minute = duration / 60;
			int second = duration % 60;
			if (minute == 0) {
				result += second + "\"";
			} else if (second == 0) {
				result += minute + "'";
			} else {
				result += minute + "'" + second + "\"";
			}
		}
		return result;
	}
	
	public static String formatDayDate(long dateMS){
		return formatDate(dateMS,"yyyy-MM-dd");
	}
	
	public static String formatMonthDay(long dateMS){
		return formatDate(dateMS,"MM-dd");
	}
	public static String formatDateMinute(long dateMS){
		return formatDate(dateMS,"yyyy-MM-dd HH:mm");
	}
	public static String formatRelativeTime(long dateMS) {
		// Past times follow formatTimeAgo's cut-offs but append clock times to the day labels;
		// future times go to formatRelativeDay.
		long delt = System.currentTimeMillis() - dateMS;
		String result = "";
		if(delt < 0){
			result = formatRelativeDay(dateMS);
		}
		else{
			if (delt < 1L * 60000) {
				result = "刚刚";
			}else if (delt < 60L * 60000) {
				long m = delt / 60000;
				result = m + "分钟前";
			}else if (delt < 24L * 60L * 60000) {
				long h = delt / (60 * 60000);
				result = h + "小时前";
			}else if(delt > 3*24L * 60L * 60000){
				// Only a leading zero on the month is dropped, so month 03 shows as 3 while the
				// day keeps its zero.
				result = formatDate(dateMS,"MM月dd日 HH:mm");
				if(result.startsWith("0"))
					result = result.substring(1);
			}else if(delt > 2*24L * 60L * 60000){
				result = "前天" + formatDate(dateMS,"HH:mm");
			}else if(delt > 24L * 60L * 60000){
				result = "昨天" + formatDate(dateMS,"HH:mm");
			}else{
				result = "今天";
			}
		}
		return result;
	}
	
	public static String formatHourMinute(String dateString) {
		String result = "";
		// Hour is unpadded and minute zero-padded, so 09:05:00 gives "9:05"; blank text, or text
		// that fails to parse (after logging), gives an empty string.
		if(!StringUtils.isBlank(dateString)){
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			try {
				Date date = formatter.parse(dateString);
				int minute = date.getMinutes();
				String min = ":"+minute;
				if(minute < 10){
					min = ":0"+minute;
				}
				int hour = date.getHours();
				result = hour + min;
			} catch (Exception e) {
				LogUtil.logError("DateUtil", "", e);
			}
		}
		return result;
	}

	/**
	 * 相对天的时间
	 * @param time
	 * @return
	 */
	public static String formatRelativeDay(long time){
		String result = "";
		// Each instant is shifted by the GMT+8 zone offset and divided by 86400000 ms into a day
		// number, and the two day numbers are subtracted to count whole calendar days ahead.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		cal.setTimeInMillis(System.currentTimeMillis());
		Calendar target = Calendar.getInstance();
		target.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		target.setTimeInMillis(time);
		int delt = (int) ((target.getTimeInMillis() + target.get(Calendar.ZONE_OFFSET)) / 86400000L
				- (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET)) / 86400000L);
		// 0 shows the clock time, 1 and 2 add the tomorrow and day-after labels, and more than 2
		// shows month-day and time; an earlier day leaves the empty string.
		if(delt == 0){
			result = formatDate(time, "HH:mm");
		}else if(delt==1){
			result = "明天 " + formatDate(time,"HH:mm");
		}else if(delt==2){
			result = "后天 " + formatDate(time,"HH:mm");
		}else if(delt > 2){
			result = formatDate(time, "MM-dd HH:mm");
		}
		return result;
	}
	
	public static String formatRelativeDayTime(long time){ // (昨天|前天|月-日) (HH:mm)
		// Midnight today in the default zone: times before it get a day label, and times from
		// midnight on show only HH:mm.
		final long today = truncateToDay(now()).getTime();
		long dsMs = today - time;
		String ret = "";
		if(dsMs > 0){
			int oneDay = 86400000; //24h*60m*60s*1000毫秒
			// Whole days before today's start: 3 hours before midnight gives 0 and the yesterday
			// label, 30 hours gives 1 and the day-before label, 50 hours or more gives month-day.
			long sl = dsMs / oneDay;
			if(sl == 0)
				ret += "昨天 ";
			else if(sl == 1)
				ret += "前天 ";
			else
				ret += formatDate(time, "MM-dd") + " ";
		}
		ret += formatDate(time, "HH:mm");
		return ret;
	}
	
	/**
	 * 提取当前时间小时
	 * @return
	 */
	public static int getCurrentHour(){
		SimpleDateFormat df = new SimpleDateFormat("HH",Locale.getDefault());
		return Integer.parseInt(df.format(new Date()));
	}
	
	/**
	 * 提取当前时间分钟
	 * @return
	 */
	public static int getCurrentMinute(){
		SimpleDateFormat df = new SimpleDateFormat("mm",Locale.getDefault());
		return Integer.parseInt(df.format(new Date()));
	}
	
	/**
	 * 提取当前时分
	 * @return
	 */
	public static String getCurrentTimeHm(){
		StringBuilder sb = new StringBuilder();
		Date now = new Date();
		// Both parts are zero-padded, so 9:05 becomes "09:05".
		int min = now.getMinutes();
		String mins = min < 10 ? ("0" + min) : (min + "");
		int hour = now.getHours();
		sb.append(hour < 10 ? ("0" + hour) : (hour + ""))
		  .append(":")
		  .append(mins);
		return sb.toString();
	}
	
	/**
	 * 提取19:00到第二天5:00时间
	 * @return
	 */
	public static boolean isNightTime(){
		// True from 19:00 through 04:59 local time.
		int hour = Integer.valueOf(new SimpleDateFormat("HH").format(new Date()));
		if (hour >= 19 || hour < 5){
			return true;
		}
		return false;
	}
	
	public static boolean isInTimeRange(String startTime,String endTime){
		// Starts true, so an empty bound, or an exception caught below such as from non-numeric
		// input, leaves the answer true.
		boolean flag = true;
		try{
			if(StringUtils.isAnyEmpty(startTime, endTime)){//任意一个为空时直接返回true
				return flag;
			}else{
				String format="HH:mm";
				SimpleDateFormat df = new SimpleDateFormat(format);
				String nowTime=df.format(new Date());;
				int nowTimeSplitIndex = nowTime.indexOf(":");
				int nHour=0;
				int nMinu=0;
				if(nowTimeSplitIndex>0){
					nHour = Integer.valueOf(nowTime.substring(0,nowTimeSplitIndex));
					nMinu = Integer.valueOf(nowTime.substring(nowTimeSplitIndex+1,nowTime.length()));
				}
				// Reached when neither value is empty but one is only whitespace; hours 0 through
				// 6 then count as outside.
				if(StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)){
					return (nHour>=24||nHour<=6) ? false : true;
				}else{
					int ssHour=0;
					int sMinu=0;
					int edHour=0;
					int eMinu=0;
					// Bounds are split at the first colon; a value without one, or one starting
					// with it, leaves that bound at 0:00.
					if(!StringUtils.isBlank(startTime)){
						int sTimeSplitIndex = startTime.indexOf(":");
						if(sTimeSplitIndex>0){
							ssHour = Integer.valueOf(startTime.substring(0,sTimeSplitIndex));
							sMinu = Integer.valueOf(startTime.substring(sTimeSplitIndex+1,startTime.length()));
						}
					}
					if(!StringUtils.isBlank(endTime)){
						int eTimeSplitIndex = endTime.indexOf(":");
						if(eTimeSplitIndex>0){
							edHour = Integer.valueOf(endTime.substring(0,eTimeSplitIndex));
							eMinu = Integer.valueOf(endTime.substring(eTimeSplitIndex+1,endTime.length()));
						}
					}
					boolean flag1=false;
					// Set when the start is later than the end, meaning the range wraps past
					// midnight, as with 22:30 to 06:00.
					if((ssHour>edHour)||((ssHour==edHour&&sMinu>eMinu))){
						flag1=true;
					}
					System.out.println(flag1);
					// The start hour is checked first, then the end hour, then the hours in
					// between. For 22:30–06:00: 22:10 gives false, 23:15 true, 06:00 false, and
					// 10:00 false since 10 lies between 6 and 22. For 09:00–18:00, 12:40 gives
					// true and 18:00 false.
					if((nHour==ssHour)){
						if(nMinu<sMinu){
							flag=false;
						}
					}else if((nHour==edHour)){
						if(nMinu>=eMinu){
							flag=false;
						}
					}else{
						if(flag1){
							if(nHour<=ssHour&&nHour>=edHour){
								flag=false;
							}else{
								flag=true;
							}
						}else{
							if(nHour>ssHour&&nHour<edHour){
								flag=true;
							}else{
								flag=false;
							}
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}  
	
	/**
	 * 去掉最后一个冒号及其后的部分
	 */
	public static String substringBeforeLastColon(String time){
		// Needs a colon whenever text is present, because with none lastIndexOf gives -1 and
		// substring throws; trimToMinute calls it only after finding two colons.
		if(!CheckUtil.isNotEmpty(time)){
			return "";
		}
		return time.substring(0, time.lastIndexOf(":"));
	}
	
	/**
	 * 时间格式转换，传入时间格式如：2014090912
	 * @param dateStr 
	 */
	public static Date parseHour(String dateStr)  {
		String format = "yyyyMMddHH";
		SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			// Unparsable input is logged and null is returned.
			date = simpleFormat.parse(dateStr);
		} catch (Exception e) {
			LogUtil.logError("DateUtil", "", e);
		}
		return date;
	}
	
	
	/***
	 * 按yyyyMMddHH格式解析为毫秒数，失败时返回0
	 * @param dateStr
	 * @return
	 */
	public static long parseHourMillis(String dateStr){
		String format = "yyyyMMddHH";
		SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
		long records = 0;
		// Same pattern as parseHour; the two differ only in their failure value.
		try {
			Date date = simpleFormat.parse(dateStr);
			records = date.getTime();
		} catch (Exception e) {
			LogUtil.logError("DateUtil", "", e);
		}
		return records;
	}
	
	/**
	 * days天前当天零点的毫秒数
	 */
	public static long getDayStartMillis(int days){
		// Goes back by days through addDays, then truncates: 0 gives today's start and 1 gives
		// yesterday's.
		return truncateToDay(addDays(now(), -days)).getTime();
	}
	
	/**
	 * months个月前当天零点的毫秒数
	 */
	public static long getDayStartMillisByMonths(int months){
		// Goes back whole months through addMonths before truncating to that day's start.
		return truncateToDay(addMonths(now(), -months)).getTime();
	}
	
    /***
     * 
     * 获取当前时间 yyyy年MM月dd日
     * @return
     */
	public static String getTodayChinese() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        Date nowDate = new Date(System.currentTimeMillis());
        return df.format(nowDate);
    }

	/*
	 * Other names that callers use for the methods above.
	 */
	public static boolean isNight() { return isNightTime(); }
	public static boolean isNightMode() { return isNightTime(); }
	public static int getCurrHour() { return getCurrentHour(); }
	public static int getCurrMinute() { return getCurrentMinute(); }
	public static Date getCurrentDate() { return now(); }
	public static Date getNowDate() { return now(); }
	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() { return nowDateTime(); }
	public static String getCurrentTimeStr() { return nowDateTime(); }
	public static String getNowTime() { return nowDateTime(); }
	public static String getNowTimeText() { return nowDateTime(); }
	public static String formatNow(String pattern) { return getNowFormatted(pattern); }
	public static long parseTimeMillis(String dateString) { return parseDateTimeMillis(dateString); }
	public static long toMillis(String dateString) { return parseDateTimeMillis(dateString); }
	/** 等待时间(秒) */
	public static String formatWaitTime(int seconds) { return formatDuration(seconds); }
	public static String formatTime(long time) { return formatTimeAgo(time); }
	/**
	 * This one-argument overload gives yyyy-MM-dd HH:mm text, while two-argument calls with a long
	 * still bind to formatDate(Long, String).
	 */
	public static String formatDate(long dateMS) { return formatDateMinute(dateMS); }
	/** 更新时间 HH:mm */
	public static String formatUpdateTime(long time) { return formatDate(time, "HH:mm"); }
	public static String getGreeting(Context context) { return getTimeOfDayText(context); }
	public static String getTimeGreeting(Context context) { return getTimeOfDayText(context); }
	public static long monthStartMillisAgo(int months) { return getDayStartMillisByMonths(months); }
	/** 等待时间(秒) */
	public static String formatHourMinute(int seconds) { return formatDuration(seconds); }
	/** 距离(米) */
	public static String formatHourMinute(double distance) { return formatDistance(distance); }

	/**
	 * 时间去掉秒：只在带秒时(两个冒号)截掉最后一段，例如 "12:30:00" 得 "12:30"，"12:30" 不变
	 */
	public static String trimToMinute(String time) {
		// Cuts only when the first and last colon positions differ, meaning at least two colons;
		// null is returned as null.
		if (time != null && time.indexOf(':') != time.lastIndexOf(':')) {
			return substringBeforeLastColon(time);
		}
		return time;
	}
}
