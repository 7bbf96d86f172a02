/*
 * Turns a location fix and the action that triggered it into one text line, and writes that line
 * to logcat and to a per-date file under the app's location folder only when debug mode is on.
 * logLocation builds a prefix from the timestamp and action value, adds location fields using
 * describeLocType, and passes the line to writeLog, which makes the debug check. errorMessages is
 * a static table filled once at class load and read only by describeLocType. Exceptions from
 * building or writing the line are caught and logged, so they never reach the caller.
 */
package com.bravavex.app.gaode;

import android.annotation.SuppressLint;

import com.baidu.location.BDLocation;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 *百度定位结果处理
 */
public class BaiduLocationLogger {
    /**
     * The lint suppression keeps a HashMap with boxed Integer keys where lint would suggest a
     * SparseArray; keys are loc type codes, and values are the text printed after the code.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();

    static {
        errorMessages.put(61, "");
        errorMessages.put(62, "");
        errorMessages.put(63,
                "\u7f51\u7edc\u5f02\u5e38\uff0c\u6ca1\u6709\u6210\u529f\u5411\u670d\u52a1\u5668\u53d1\u8d77\u8bf7\u6c42\u3002\u6b64\u65f6\u5b9a\u4f4d\u7ed3\u679c\u65e0\u6548\u3002");
        errorMessages.put(65, "\u5b9a\u4f4d\u7f13\u5b58\u7684\u7ed3\u679c\u3002");
        errorMessages.put(66,
                "\u79bb\u7ebf\u5b9a\u4f4d\u7ed3\u679c\u3002\u901a\u8fc7requestOfflineLocaiton\u8c03\u7528\u65f6\u5bf9\u5e94\u7684\u8fd4\u56de\u7ed3\u679c");
        errorMessages.put(67,
                "\u79bb\u7ebf\u5b9a\u4f4d\u5931\u8d25\u3002\u901a\u8fc7requestOfflineLocaiton\u8c03\u7528\u65f6\u5bf9\u5e94\u7684\u8fd4\u56de\u7ed3\u679c");
        errorMessages.put(68,
                "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\u65f6\uff0c\u67e5\u627e\u672c\u5730\u79bb\u7ebf\u5b9a\u4f4d\u65f6\u5bf9\u5e94\u7684\u8fd4\u56de\u7ed3\u679c");
        errorMessages.put(161, "");
        errorMessages.put(502, "");
        errorMessages.put(505, "");
        errorMessages.put(601, "");
        errorMessages.put(602, "");
    }

    /**
     * Two ranges, 162 to 167 and 501 to 700, get fixed text before the table is consulted; any
     * other code is looked up, and a blank lookup result is replaced by fallback text. For
     * example, 65 falls outside both ranges, so its table entry is returned.
     */
    private static String describeLocType(int locType) {
        String message = "";
        if (locType >= 162 && locType <= 167) {
            message = "";
        } else if (locType >= 501 && locType <= 700) {
            message = "";
        } else {
            message = errorMessages.get(locType);
            if ( StringUtils.isBlank(message)) {
                message = "";
            }
        }
        return message;
    }

    /**
     * 记录定位结果日志
     */
    public static void logLocation(BDLocation location, ActionType action) {
        try {
            // Every line from one day goes into a single file, named from the formatted current
            // date plus ".txt", in the location folder under the app root directory.
            String folder = FileUtils.getAppRootDir() + "/location/";
            String datePart = DateUtils.getNowFormatted("");
            String fileName = "" + datePart + ".txt";

            StringBuffer prefix = new StringBuffer();
            prefix.append(DateUtils.nowDateTime());
            prefix.append("  ");
            // A null action is logged as 0 instead of throwing, so the prefix always has the form
            // timestamp, two spaces, action value, two spaces.
            prefix.append(action == null ? 0 : action.getValue());
            prefix.append("  ");
            String info = prefix.toString();

            // A callback without a fix still writes a line carrying the prefix, so missing fixes
            // remain visible in the file.
            if (location == null) {
                writeLog(folder, fileName, info + "", true);
            } else {
                // The 256-character capacity is only a sizing hint; the buffer grows if the
                // address fields make the line longer.
                StringBuffer sb = new StringBuffer(256);
                sb.append("");
                sb.append("  time: " + location.getTime());
                sb.append("  code: " + location.getLocType() + " = " + describeLocType(location.getLocType()));
                // Only codes 61 and 161 add extra fields: speed and satellite count for 61, and
                // province, city, district and address for 161. Coordinates, radius and the
                // cell-change flag follow for every code.
                if (location.getLocType() == 61) {
                    sb.append("  speed: " + location.getSpeed());
                    sb.append("  satellite: " + location.getSatelliteNumber());
                } else if (location.getLocType() == 161) {
                    sb.append("" + location.getProvince());
                    sb.append("" + location.getCity());
                    sb.append("" + location.getDistrict());
                    sb.append("" + location.getAddrStr());
                }
                sb.append("  lat: " + location.getLatitude());
                sb.append("  lng: " + location.getLongitude());
                sb.append("  radius: " + location.getRadius());
                sb.append("  isCellChangeFlag: " + location.isCellChangeFlag());
                writeLog(folder, fileName, info + sb.toString(), true);
            }
        } catch (Exception e) {
            LogUtil.logError("BaiduMapLogUtil", "", e);
        }
    }

    /**
     * The debug gate sits here, so logLocation builds the line in every build but nothing is
     * emitted unless debug mode is on. Logcat is written before the file, so a file failure still
     * leaves the logcat copy.
     */
    private static void writeLog(String dir, String filename, String msg, boolean append) {
        if (AppConfig.debugMode) {
            try {
                LogUtil.logDebug("BaiduMapLogUtil", msg);

                FileUtils.appendLine(dir, filename, append, msg);
            } catch (Exception e) {
                LogUtil.logError("BaiduMapLogUtil", "", e);
            }
        }
    }
}
