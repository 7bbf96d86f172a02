/*
 * Holds one invite-friend record as a plain mutable bean: the invite itself (code, invited user,
 * reward amounts, flags, sort key, creation time) together with user display data carried
 * alongside it. Every field is reached only through a matching getter and setter, with no
 * validation and no derived values.
 */
package com.bravavex.app.domain.invitefriend;

/**
 * 邀请好友记录
 *
 */
public class InviteFriendRecord {
    /**
     * id, sortVal and createTime are boxed Long, so they read as null until set. The int fields
     * coin, valid, userType, integral and type start at 0, so an unset value cannot be told apart
     * from an explicit 0.
     */
    private Long id;
    private String userId;//注册用户id
    private String inviteCode;
    private Long sortVal;//排序
    private Long createTime;
    private int valid;
    private String remark;//备注
    private int coin;//奖励的童鹿币
    private int userType;//赠送方
    private int integral;//赠送积分
    private int type;

    //用户信息
    private String nickName;//昵称
    /**
     * headImg, phone and signature, like nickName just above, describe a user rather than the
     * invite. Nothing in this class keeps them in step with that user's current profile.
     */
    private String headImg;//头像
    private String phone;//手机号
    private String signature;//个性签名

    public int getCoin() {
        return coin;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Long getId() {
        return id;
    }

    public int getIntegral() {
        return integral;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignature() {
        return signature;
    }

    public Long getSortVal() {
        return sortVal;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getValid() {
        return valid;
    }

    /**
     * Setters store values exactly as passed, with no null or range checks. Any int, including a
     * negative one, is accepted for coin, integral and the flag fields.
     */
    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSortVal(Long sortVal) {
        this.sortVal = sortVal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
