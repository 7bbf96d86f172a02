/*
 * Holds one row of a recent-chat list: the peer's id and name, the latest message text and type,
 * the channel, an unread counter and a last-update time. Identity is the peer id alone. equals,
 * hashCode and compareTo all read withUdid, so entries for the same peer merge in hash sets, and
 * sorting orders by peer id rather than by time. increaseUnread bumps the counter and stamps the
 * current time, which isToday then compares against today's date.
 */
package com.bravavex.app.domain.contact;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * 最近聊天对象
 * 
 */
public class RecentChat implements Comparable<RecentChat> {

	private String avatarId; // 头像ID
	private int chatNo;
	private String udid;
	private String withUdid;
	private String withName;
	/**
	 * Public, so callers may change it directly as well as through clearUnread, increaseUnread and
	 * setUnReadNumber.
	 */
	public int unReadNumber; // 未读数，0表示已读
	private String content; // 最新聊天的内容
	private String channelName;
	private Timestamp lastUpdated;
	private int contentType; // 消息类型
	/**
	 * Starts as true, and the single-argument constructor leaves it that way.
	 */
	private boolean isComMsg = true;

	public RecentChat(int chatNo, String udid, String withUdid, String withName, String content, String channelName,
			int unReadNumber, boolean isComMsg, Timestamp lastUpdated, int contentType) {
		this.chatNo = chatNo;
		this.udid = udid;
		this.withUdid = withUdid;
		this.withName = withName;
		this.unReadNumber = unReadNumber;
		this.content = content;
		this.channelName = channelName;
		this.isComMsg = isComMsg;
		this.lastUpdated = lastUpdated;
		this.contentType = contentType;
	}

	/**
	 * Fills only the name: withUdid stays null, so hashCode gives 0, and channelName and
	 * lastUpdated are also null.
	 */
	public RecentChat(String withName) {
		this.withName = withName;
	}

	public void clearUnread() {
		unReadNumber = 0;
	}

	@Override
	public int compareTo(RecentChat object) {
		// Reduces String.compareTo on the peer ids to -1, 0 or 1; for example "b" against "a"
		// gives 1.
		return getWithUdid().compareTo(object.getWithUdid()) > 0 ? 1 : (getWithUdid().compareTo(object.getWithUdid()) < 0 ? -1 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RecentChat))
			return false;
		final RecentChat other = (RecentChat) obj;
		// Equality rests on withUdid only, which keeps it consistent with hashCode.
		if (!getWithUdid().equals(other.getWithUdid()))
			return false;
		return true;
	}

	public String getAvatarId() {

		return avatarId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getChatNo() {
		return chatNo;
	}

	public String getChatTarget(String udid) {
		String chatTarget = "";
		if (channelName.startsWith("@"))
			chatTarget = channelName.substring(1, channelName.length());
		else
			chatTarget = channelName;
		return chatTarget;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}

	public String getUdid() {
		return udid;
	}

	public int getUnReadNumber() {
		return unReadNumber;
	}

	public String getWithName() {
		return withName;
	}

	public String getWithUdid() {
		return withUdid;
	}

	@Override
	public int hashCode() {
		return withUdid == null ? 0 : withUdid.hashCode();
	}

	public void increaseUnread() {
		unReadNumber = unReadNumber + 1;
		// Each increment also moves lastUpdated to the current time, so the entry counts as today
		// afterwards.
		lastUpdated = new Timestamp((new Date()).getTime());
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	/**
	 * True when lastUpdated has the same year and day-of-year as now, in the default time zone; a
	 * stamp at 23:59 yesterday gives false.
	 */
	public boolean isToday() {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(lastUpdated.getTime());
		boolean isSameDay = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
				&& (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
		return isSameDay;
	}

	public void setAvatarId(String avatarId) {

		this.avatarId = avatarId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChatNo(int chatNo) {
		this.chatNo = chatNo;
	}

	public void setComMsg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUnReadNumber(int unReadNumber) {
		this.unReadNumber = unReadNumber;
	}

	public void setWithName(String withName) {
		this.withName = withName;
	}

	public void setWithUdid(String withUdid) {
		this.withUdid = withUdid;
	}

}
