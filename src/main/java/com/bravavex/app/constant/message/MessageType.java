/*
 * Enumerates the kinds of message the app exchanges, and each constant pairs a numeric code with a
 * Chinese display label. Codes are grouped by tens: 1–7 for basic content and muting, 11–12 for
 * red packets, 21–22 for entering and leaving, 31–36 for transit reports, 41–42 for report
 * rewards, 51–53 for boarding status, 61 for carriage help tasks, 71 for route edits and 81–88 for
 * the newer report set. Callers read the code back through getValue or getCode.
 */
package com.bravavex.app.constant.message;

public enum MessageType {

    // ***************************************************************************
    // 基本信息
    // ***************************************************************************
    TXT(1, "文本"), IMAGE(2, "图片"), MUSIC(3, "音频"), VIDEO(4, "视频"), AT(5, "AT"), SILENCED(6, "禁言"), SILENCED_RELEASE(
            7, "解除禁言"),
    // ***************************************************************************
    // 广场
    // ***************************************************************************

    RED_ALLOCATE(11, "红包"), RED_RECEIVE(12, "红包记录"),

    // ***************************************************************************
    // 上下车
    // ***************************************************************************

    IN(21, "进入"), OUT(22, "退出"),

    // ***************************************************************************
    // 上报-公共交通
    // ***************************************************************************

    REPORT_CROW(31, "拥挤程度"), REPORT_RODE(32, "实时路况"), REPORT_ARRIVE(33, "到站信息"), REPORT_WRONG(34, "线路纠错"), REPORT_RIDING(
            35, "乘车评价"), REPORT_POLICE(36, "车厢预警"),

    // ***************************************************************************
    // 上报-有奖
    // ***************************************************************************

    REPORT_COIN(41, "上报奖励车币"), REPORT_INTEGRAL(42, "上报奖励经验"),
    // ***************************************************************************
    // 上报-上下车
    // ***************************************************************************
    USER_UP_BUS(51, "用户上车"), USER_DOWN_BUS(52, "用户下车"), USER_IN_BUS(53, "用户乘车中"),
    // ***************************************************************************
    // 车厢任务
    // ***************************************************************************
    /** 车厢任务-求助 */
    VEHICLE_TASK_HELP(61, "车厢任务-求助"),
    
    // ***************************************************************************
    // 线路
    // ***************************************************************************
    /** 修改线路成功-通过审核 */
    ROUTE_EDIT(71, "修改线路成功-通过审核"),

    // ***************************************************************************
    // 上报-公共交通
    // ***************************************************************************

    REPORT_SEAT_NEW(81, "拥挤程度"), REPORT_CONDITION_NEW(82, "实时路况"), REPORT_ARRIVE_TIME_NEW(83, "到站信息"),
    /**
     * The 81–86 constants carry the same labels as REPORT_CROW through REPORT_POLICE (31–36) but
     * different codes, so only the number separates the older report set from the newer one.
     */
    REPORT_ROUTE_ERROR_NEW(84, "线路纠错"), REPORT_SERVICE_NEW(85, "乘车评价"), REPORT_POLICE_NEW(86, "车厢预警"),
    /**
     * 上报-上传图片
     */
    REPORT_IMAGE(87, "上报-上传图片"),
    /**
     * 随手拍
     */
    RANDOM_PICTURES(88, "随手拍");

    /**
     * Numeric code fixed for each constant at declaration; both getters return it.
     */
    private int value;

    /**
     * Chinese display text, set by the constructor together with the code.
     */
    private String label;

    private MessageType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the same number as getValue, so callers may use either name.
     */
    public int getCode() {
        return value;
    }

}
