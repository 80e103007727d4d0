package com.lorvaro.entity;

/**
 * One payment account of a service (an element of "cardInfos" in findServiceById). cardType is
 * "3", "4" or "5"; a cardId of "-1" means none was set.
 */
public class CurrentbidCIFEntity {
	private String cardId;
	private String cardType;

	public CurrentbidCIFEntity(String cardId, String cardType) {
		super();
		this.cardId = cardId;
		this.cardType = cardType;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardType() {
		return cardType;
	}

	@Override
	public String toString() {
		return "CurrentbidCIFEntity [cardId=" + cardId + ", cardType=" + cardType + "]";
	}
}
