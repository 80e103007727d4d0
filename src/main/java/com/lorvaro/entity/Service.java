/*
 * Carries one record's fifteen values as strings, with a getter and setter for each and a toString
 * that prints every field. It can be built empty and filled through setters, or built with the
 * eleven-argument constructor, which leaves outbid, bs, latitude and longitude at their defaults.
 * It implements Serializable so a whole instance can be stored or passed as one object; no method
 * here converts or checks any value.
 */
package com.lorvaro.entity;

import java.io.Serializable;

public class Service implements Serializable{
	/**
	 * Fixed at 1 so the serialized form stays readable across builds; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All values, including prices and times, are kept as raw strings, so any arithmetic or
	 * comparison must parse them first.
	 */
	private String reference_price;
	private String service_id;
	private String name;
	private String username;
	private String start_time;//开始时间
	private String end_time;//结束时间
	private String price;
	private String if_butout;
	private String bidCount;//出价次数
	private String headimg;
	private String quantity;
	/**
	 * Starts as the text "0" rather than null, and neither constructor overwrites it, so only
	 * setOutbid changes it.
	 */
	private String outbid="0";
	private String bs;
	private String latitude;
	private String longitude;
	/**
	 * Leaves every field null except outbid.
	 */
	public Service() {
		super();
	}
	
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(String bs) {
		this.bs = bs;
	}

	public String getOutbid() {
		return outbid;
	}

	public void setOutbid(String outbid) {
		this.outbid = outbid;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReference_price() {
		return reference_price;
	}

	public void setReference_price(String reference_price) {
		this.reference_price = reference_price;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIf_butout() {
		return if_butout;
	}

	public void setIf_butout(String if_butout) {
		this.if_butout = if_butout;
	}

	public String getBidCount() {
		return bidCount;
	}

	public void setBidCount(String bidCount) {
		this.bidCount = bidCount;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Sets eleven of the fifteen fields; bs, latitude and longitude stay null and outbid stays "0"
	 * until their setters run.
	 */
	public Service(String reference_price, String service_id, String name,
			String username, String start_time, String end_time, String price,
			String if_butout, String bidCount, String headimg, String quantity) {
		super();
		this.reference_price = reference_price;
		this.service_id = service_id;
		this.name = name;
		this.username = username;
		this.start_time = start_time;
		this.end_time = end_time;
		this.price = price;
		this.if_butout = if_butout;
		this.bidCount = bidCount;
		this.headimg = headimg;
		this.quantity = quantity;
	}

	@Override
	public String toString() {
		// Null fields print as the word null, because string concatenation turns a null reference
		// into that text.
		return "Service [reference_price=" + reference_price + ", service_id="
				+ service_id + ", name=" + name + ", username=" + username
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", price=" + price + ", if_butout=" + if_butout
				+ ", bidCount=" + bidCount + ", headimg=" + headimg
				+ ", quantity=" + quantity + ", outbid=" + outbid + ", bs="
				+ bs + ", latitude=" + latitude + ", longitude=" + longitude
				+ "]";
	}
	
	

}
