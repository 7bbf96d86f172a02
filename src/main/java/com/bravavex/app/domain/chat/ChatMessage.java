/*
 * Holds one chat-room message, with the sender's profile and transit and location details, and
 * flattens it to an Android Parcel so it can travel in an Intent. writeToParcel writes the fields
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must always change together. The MessageTag annotation registers the
 * type with the messaging library under its tag string. The rest is getters and setters over boxed
 * fields, any of which may be null.
 */
package com.bravavex.app.domain.chat;

import android.os.Parcel;
import android.os.Parcelable;
import com.bravavex.app.domain.Entity;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 聊天室消息。可放入 Intent（Parcelable）。
 */
@MessageTag("app:ChatMessage")
public class ChatMessage extends Entity implements Parcelable, MessageContent {

	private static final long serialVersionUID = 8923396432621566312L;

	/** 消息编码 */
	private Long id;
	/** 聊天室编码 */
	private String roomId;
	/** 消息类型 */
	private Integer msgType;
	/** 红包类型 */
	private Integer redType;
	/** 内容 */
	private String content;
	/** 资源（图片、语音） */
	private String resource;
	/** 发送状态 */
	private Integer sendStatus;
	/** 状态 */
	private Integer status;
	/** 备注（JSON） */
	private String remark;
	/** 发送时间 */
	private Long createTime;
	/** 排序值 */
	private Long sortVal;
	/** 发言人编码 */
	private String userId;
	/** 昵称 */
	private String nickName;
	/** 签名 */
	private String signature;
	/** 头像 */
	private String headImg;
	/** 等级 */
	private Integer level;
	/** 性别 */
	private Integer sex;
	/** 用户类型 */
	private Integer userType;
	/** 在线人数 */
	private Integer userCount;
	/** 操作类型 */
	private Integer optType;
	/** 线路编码 */
	private Long routeCode;
	/** 线路方向 */
	private Integer goBackType;
	/** 线路名称 */
	private String routeName;
	/** 终点站 */
	private String endStation;
	/** 上车状态 */
	private Integer upStatus;
	/** 所乘线路编码 */
	private Long upLineCode;
	/** 所乘线路名称 */
	private String upLineName;
	/** 所乘线路终点站 */
	private String upLineEndStation;
	/** 当前站点编码 */
	private Long currStationCode;
	/** 当前站点名称 */
	private String currStationName;
	/** 城市编码 */
	private Long cityCode;
	/** 纬度 */
	private Double lat;
	/** 经度 */
	private Double lng;
	/** 地址 */
	private String address;

	/**
	 * Leaves every field null; callers fill the message through the setters.
	 */
	public ChatMessage() {
	}

	/**
	 * Rebuilds a message from a Parcel written by writeToParcel. Parcel data carries no field
	 * names, so each read must take the value from the same position where the matching write put
	 * it. If id and roomId were read in swapped order, for instance, readValue would meet the
	 * string entry and the Long cast would throw ClassCastException.
	 */
	protected ChatMessage(Parcel in) {
		// readValue pairs with writeValue, which stores a type tag ahead of the value, so a null
		// Long comes back as null instead of being forced to 0.
		id = (Long) in.readValue(Long.class.getClassLoader());
		// readString gives back null when null was written, so unset text fields survive the round
		// trip.
		roomId = in.readString();
		msgType = (Integer) in.readValue(Integer.class.getClassLoader());
		redType = (Integer) in.readValue(Integer.class.getClassLoader());
		content = in.readString();
		resource = in.readString();
		sendStatus = (Integer) in.readValue(Integer.class.getClassLoader());
		status = (Integer) in.readValue(Integer.class.getClassLoader());
		remark = in.readString();
		// createTime and sortVal travel as separate values; nothing here derives one from the
		// other.
		createTime = (Long) in.readValue(Long.class.getClassLoader());
		sortVal = (Long) in.readValue(Long.class.getClassLoader());
		userId = in.readString();
		nickName = in.readString();
		signature = in.readString();
		headImg = in.readString();
		level = (Integer) in.readValue(Integer.class.getClassLoader());
		sex = (Integer) in.readValue(Integer.class.getClassLoader());
		userType = (Integer) in.readValue(Integer.class.getClassLoader());
		userCount = (Integer) in.readValue(Integer.class.getClassLoader());
		optType = (Integer) in.readValue(Integer.class.getClassLoader());
		routeCode = (Long) in.readValue(Long.class.getClassLoader());
		goBackType = (Integer) in.readValue(Integer.class.getClassLoader());
		routeName = in.readString();
		endStation = in.readString();
		upStatus = (Integer) in.readValue(Integer.class.getClassLoader());
		upLineCode = (Long) in.readValue(Long.class.getClassLoader());
		upLineName = in.readString();
		upLineEndStation = in.readString();
		currStationCode = (Long) in.readValue(Long.class.getClassLoader());
		currStationName = in.readString();
		cityCode = (Long) in.readValue(Long.class.getClassLoader());
		// Coordinates are boxed Doubles read through readValue, so a message with no position
		// keeps null instead of 0.0, which would be a real point on the map.
		lat = (Double) in.readValue(Double.class.getClassLoader());
		lng = (Double) in.readValue(Double.class.getClassLoader());
		// address is the last value in the stream; a new field must be appended after it here and
		// after dest.writeString(address) in writeToParcel.
		address = in.readString();
	}

	/**
	 * Writes the fields in exactly the order the Parcel constructor reads them: boxed numbers
	 * through writeValue so nulls are kept, and strings through writeString. The flags argument is
	 * not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(roomId);
		dest.writeValue(msgType);
		dest.writeValue(redType);
		dest.writeString(content);
		dest.writeString(resource);
		dest.writeValue(sendStatus);
		dest.writeValue(status);
		dest.writeString(remark);
		dest.writeValue(createTime);
		dest.writeValue(sortVal);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(signature);
		dest.writeString(headImg);
		dest.writeValue(level);
		dest.writeValue(sex);
		dest.writeValue(userType);
		dest.writeValue(userCount);
		dest.writeValue(optType);
		dest.writeValue(routeCode);
		dest.writeValue(goBackType);
		dest.writeString(routeName);
		dest.writeString(endStation);
		dest.writeValue(upStatus);
		dest.writeValue(upLineCode);
		dest.writeString(upLineName);
		dest.writeString(upLineEndStation);
		dest.writeValue(currStationCode);
		dest.writeString(currStationName);
		dest.writeValue(cityCode);
		dest.writeValue(lat);
		dest.writeValue(lng);
		dest.writeString(address);
	}

	/**
	 * Returns 0 because no field holds a file descriptor, the only content the platform's
	 * CONTENTS_FILE_DESCRIPTOR flag reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this public static CREATOR. The platform calls it to rebuild a message
	 * from a Parcel, for example when an Intent extra is read back, and to allocate typed arrays
	 * for parcelled lists.
	 */
	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		@Override
		public ChatMessage createFromParcel(Parcel in) {
			return new ChatMessage(in);
		}

		@Override
		public ChatMessage[] newArray(int size) {
			// Returns an array of the requested size filled with nulls; the caller fills the
			// slots.
			return new ChatMessage[size];
		}
	};

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public Integer getRedType() {
		return redType;
	}

	public void setRedType(Integer redType) {
		this.redType = redType;
	}

	/**
	 * content and resource are separate: resource holds the image or voice reference and content
	 * the text. Neither is checked against msgType here.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Returns the remark as raw text; although it is meant to hold JSON, nothing in this class
	 * parses or validates it.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getSortVal() {
		return sortVal;
	}

	public void setSortVal(Long sortVal) {
		this.sortVal = sortVal;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public Integer getOptType() {
		return optType;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

	public Long getRouteCode() {
		return routeCode;
	}

	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	public Integer getGoBackType() {
		return goBackType;
	}

	public void setGoBackType(Integer goBackType) {
		this.goBackType = goBackType;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public Integer getUpStatus() {
		return upStatus;
	}

	public void setUpStatus(Integer upStatus) {
		this.upStatus = upStatus;
	}

	public Long getUpLineCode() {
		return upLineCode;
	}

	public void setUpLineCode(Long upLineCode) {
		this.upLineCode = upLineCode;
	}

	public String getUpLineName() {
		return upLineName;
	}

	public void setUpLineName(String upLineName) {
		this.upLineName = upLineName;
	}

	public String getUpLineEndStation() {
		return upLineEndStation;
	}

	public void setUpLineEndStation(String upLineEndStation) {
		this.upLineEndStation = upLineEndStation;
	}

	public Long getCurrStationCode() {
		return currStationCode;
	}

	public void setCurrStationCode(Long currStationCode) {
		this.currStationCode = currStationCode;
	}

	public String getCurrStationName() {
		return currStationName;
	}

	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Returns null when no position was set; unboxing without a null check throws
	 * NullPointerException.
	 */
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
