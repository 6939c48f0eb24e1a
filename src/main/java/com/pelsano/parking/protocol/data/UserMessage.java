/*
 * Holds one message to the user as a serializable bean with public fields and a setter for each.
 * Only messageId has a getter; the others are read directly.
 */
package com.pelsano.parking.protocol.data;

import java.io.Serializable;

/** A message to the user (UserMessageResFactory). */
public class UserMessage implements Serializable {
	/**
	 * Kept fixed so serialized instances still match the class; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String messageId;
	public String cityCode;
	public String messageName;
	public String content;
	/**
	 * messageType and isRead are plain ints, so they default to 0 when never set.
	 */
	public int messageType;
	public String expireDate;
	public int isRead;
	public String createTime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
