package com.lorvaro.entity;

import java.io.Serializable;

/**
 * One message (letter). id is the other party's user id: the sender for a received letter, the
 * receiver for a sent one. Serializable because the list is passed as an Intent extra.
 */
public class LetterEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String itemOrderId;
	private String message;
	private String messageId;
	private String sendTime;
	private String status;

	public LetterEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemOrderId() {
		return itemOrderId;
	}

	public void setItemOrderId(String itemOrderId) {
		this.itemOrderId = itemOrderId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "LetterEntity [id=" + id + ", itemOrderId=" + itemOrderId
				+ ", message=" + message + ", messageId=" + messageId
				+ ", sendTime=" + sendTime + ", status=" + status + "]";
	}
}
