/*
 * Joins vehicle names with slashes, cuts the joined text to maxLength characters followed by an
 * ellipsis, and prefixes a slash. A null or empty list, or a maxLength below 1, returns an empty
 * result.
 */
package com.bravavex.app.gaode;

import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.util.CollectionUtils;

import java.util.List;

/**
 *车辆信息名称格式化
 */
public class VehicleNameFormatter {
    public static String formatVehicleNames(List<VehicleInfo> vehicles, int maxLength) {
        if ( CollectionUtils.isEmpty(vehicles) || maxLength < 1) {
            return "";
        }
        StringBuffer output = new StringBuffer();
        int index = 0;
        for (VehicleInfo vehicle : vehicles) {
            if (index > 0) {
                output.append("/");
            }
            output.append(vehicle.getName());
            index++;
        }

        String tmp = output.toString();
        // For example, names A, B and C with maxLength 3 join to "A/B/C", which is cut to
        // "A/B...", and the method returns "/A/B...".
        if (tmp.length() > maxLength) {
            tmp = tmp.substring(0, maxLength) + "...";
        }
        return "/" + tmp;
    }
}
