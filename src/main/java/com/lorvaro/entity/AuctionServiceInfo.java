/*
 * Holds eight order values as a mutable bean. A caller builds it with the empty constructor, fills
 * it through the setters and reads the same values back through the getters. Nothing is parsed or
 * checked, so numbers such as price, servicePrice and peopleNum stay exactly the text the caller
 * passed in.
 */
package com.lorvaro.entity;

/**
 * One order as getItemOrderByOid returns it, kept as strings.
 */
public class AuctionServiceInfo {
	private String serviceId;
	private String serviceTime;
	private String price;
	private String servicePrice;
	private String peopleNum;
	private String serviceMode;
	private String buyerName;
	private String serviceAddress;

	/**
	 * Leaves every field null, and a field whose setter is never called is read back as null.
	 */
	public AuctionServiceInfo() {
		super();
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getServiceMode() {
		return serviceMode;
	}

	public void setServiceMode(String serviceMode) {
		this.serviceMode = serviceMode;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	@Override
	public String toString() {
		// Joins all eight fields in declaration order; an unset field prints as the word null, for
		// example serviceId=null.
		return "AuctionServiceInfo [serviceId=" + serviceId + ", serviceTime="
				+ serviceTime + ", price=" + price + ", servicePrice="
				+ servicePrice + ", peopleNum=" + peopleNum + ", serviceMode="
				+ serviceMode + ", buyerName=" + buyerName + ", serviceAddress="
				+ serviceAddress + "]";
	}
}
