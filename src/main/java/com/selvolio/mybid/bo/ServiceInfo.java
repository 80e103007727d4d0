/*
 * Holds one service listing as plain strings (identity, category, prices, timing, service modes,
 * areas, bidding state) plus an ordered set of ServiceTime slots, and makes it Parcelable so
 * Android can pass it between components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because Parcel reads are positional and carry no field names. When the
 * platform unmarshals, CREATOR calls that constructor. The time slots travel as an array of
 * ServiceTime and are rebuilt into a LinkedHashSet, so their insertion order survives the round
 * trip. bid_activity_id, if_buyout and serviceTimeDbOperation are not in the parcel, so a rebuilt
 * instance has them null.
 */
package com.selvolio.mybid.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every field is a String except servTimes, so numbers, flags and times are kept exactly as
 * received, with no parsing or validation.
 */
public class ServiceInfo implements Parcelable {

	private String id;
	private String categoryId;
	private String  name;
	private String description;
	private String type;
	private String action_start_price;
	private String buy_out_price;
	private String people_number;
	private String duration;
	private String start_type;
	private String start_time;
	private String end_time;
	private String onsite_service;
	private String online_service;
	private String shop_service;
	private String serve_address;
	private String paypal_id;
	private String service_area1;
	private String service_area2;
	private String service_area3;
	private String timezone;
	private String service_time_type;
	/**
	 * Starts as an empty LinkedHashSet, so a default-constructed instance returns a non-null set.
	 * ServiceTime does not override equals or hashCode, so the set compares slots by identity: two
	 * separate slots with the same day and hours are both kept.
	 */
	private Set<ServiceTime> servTimes = new LinkedHashSet<ServiceTime>();
	private String reference_price;
	private String cover_image;
	private String bid_activity_id;
	private String bid_count;
	private String if_buyout;
	private String fileNameInServer;
	private String descriptionId;
	private String dayStatusStr;
	private String totalTime;
	private String buyout_total_price;
	private String serviceMode;
	private String serviceAddress;
	private String categoryName;
	private String isEnd;
	private String status;
	private String watch;
	private String viewType;
	private String currentBidPrice;
	private String userBidPrice; 
	
	private String serviceTimeDbOperation;
	
	/**
	 * Leaves every string null and servTimes empty; fields are expected to be filled through the
	 * setters.
	 */
	public ServiceInfo() {
		
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them; adding, removing or moving a
	 * read on only one side shifts every later field into the wrong property. Because values go
	 * through the setters, setDescription and setFileNameInServer print to standard output during
	 * unmarshalling.
	 */
	public ServiceInfo(Parcel in) {
		setId(in.readString());
		setName(name = in.readString());
		setCategoryId(in.readString());
		setDescription(in.readString());
		setType(in.readString());
		setAction_start_price(in.readString());
		setBuy_out_price(in.readString());
		setPeople_number(in.readString());
		setDuration(in.readString());
		setStart_type(in.readString());
		setStart_time(in.readString());
		setEnd_time(in.readString());
		setOnsite_service(in.readString());
		setOnline_service(in.readString());
		setShop_service(in.readString());
		setServe_address(in.readString());
		setPaypal_id(in.readString());
		setService_area1(in.readString());
		setService_area2(in.readString());
		setService_area3(in.readString());
		setTimezone(in.readString());
		setService_time_type(in.readString());
		// readArray yields Object[]; the elements are ServiceTime instances written by writeToParcel
		setServTimes(new LinkedHashSet<ServiceTime>((Collection) Arrays.asList(in.readArray(ServiceTime.class.getClassLoader()))));
		// The reads after the slot array keep the write order too, so cover_image and bid_count
		// come after viewType, not beside the other price fields.
		setReference_price(in.readString());
		setFileNameInServer(in.readString());
		setDescriptionId(in.readString());
		setDayStatusStr(in.readString());
		setTotalTime(in.readString());
		setBuyout_total_price(in.readString());
		setServiceMode(in.readString());
		setServiceAddress(in.readString());
		setCategoryName(in.readString());
		setIsEnd(in.readString());
		setStatus(in.readString());
		setWatch(in.readString());
		setViewType(in.readString());
		setCover_image(in.readString());
		setBid_count(in.readString());
		setCurrentBidPrice(in.readString());
		setUserBidPrice(in.readString());
	}
	
	public String getBid_activity_id() {
		return bid_activity_id;
	}
	
	

	/**
	 * Zero tells the platform the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The sequence of writes here is the wire format read back by the Parcel constructor. For
	 * example, the 23rd value is the slot array, so both sides must put exactly 22 strings before
	 * it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(categoryId);
		dest.writeString(description);
		dest.writeString(type);
		dest.writeString(action_start_price);
		dest.writeString(buy_out_price);
		dest.writeString(people_number);
		dest.writeString(duration);
		dest.writeString(start_type);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(onsite_service);
		dest.writeString(online_service);
		dest.writeString(shop_service);
		dest.writeString(serve_address);
		dest.writeString(paypal_id);
		dest.writeString(service_area1);
		dest.writeString(service_area2);
		dest.writeString(service_area3);
		dest.writeString(timezone);
		dest.writeString(service_time_type);
		// writeArray stores each element through writeValue, which records its class name, so the
		// reader needs ServiceTime's class loader to find its CREATOR. toArray follows the
		// LinkedHashSet's insertion order. An empty set gives an empty array and comes back as an
		// empty set. servTimes must be non-null here, since toArray is called on it.
		dest.writeArray(servTimes.toArray());
		dest.writeString(reference_price);
		dest.writeString(fileNameInServer);
		dest.writeString(descriptionId);
		dest.writeString(dayStatusStr);
		dest.writeString(totalTime);
		dest.writeString(buyout_total_price);
		dest.writeString(serviceMode);
		dest.writeString(serviceAddress);
		dest.writeString(categoryName);
		dest.writeString(isEnd);
		dest.writeString(status);
		dest.writeString(watch);
		dest.writeString(viewType);
		dest.writeString(cover_image);
		dest.writeString(bid_count);
		dest.writeString(currentBidPrice);
		dest.writeString(userBidPrice);
		
	}
	
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		// Prints on every call, including each time an instance is read from a parcel.
		System.out.println("INSIDE THE SETTER()  desc:  " + description);
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction_start_price() {
		return action_start_price;
	}

	public void setAction_start_price(String action_start_price) {
		this.action_start_price = action_start_price;
	}

	public String getBuy_out_price() {
		return buy_out_price;
	}

	public void setBuy_out_price(String buy_out_price) {
		this.buy_out_price = buy_out_price;
	}

	public String getPeople_number() {
		return people_number;
	}

	public void setPeople_number(String people_number) {
		this.people_number = people_number;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getOnsite_service() {
		return onsite_service;
	}

	public void setOnsite_service(String onsite_service) {
		this.onsite_service = onsite_service;
	}

	public String getOnline_service() {
		return online_service;
	}

	public void setOnline_service(String online_service) {
		this.online_service = online_service;
	}

	public String getShop_service() {
		return shop_service;
	}

	public void setShop_service(String shop_service) {
		this.shop_service = shop_service;
	}
	
	public String getServe_address() {
		return serve_address;
	}

	public void setServe_address(String serve_address) {
		this.serve_address = serve_address;
	}

	public String getPaypal_id() {
		return paypal_id;
	}

	public void setPaypal_id(String paypal_id) {
		this.paypal_id = paypal_id;
	}

	
	public String getStart_type() {
		return start_type;
	}

	public void setStart_type(String start_type) {
		this.start_type = start_type;
	}

	
	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getService_area1() {
		return service_area1;
	}

	public void setService_area1(String service_area1) {
		this.service_area1 = service_area1;
	}

	public String getService_area2() {
		return service_area2;
	}

	public void setService_area2(String service_area2) {
		this.service_area2 = service_area2;
	}

	public String getService_area3() {
		return service_area3;
	}

	public void setService_area3(String service_area3) {
		this.service_area3 = service_area3;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getService_time_type() {
		return service_time_type;
	}

	public void setService_time_type(String service_time_type) {
		this.service_time_type = service_time_type;
	}
	
	public Set<ServiceTime> getServTimes() {
		return servTimes;
	}

	/**
	 * Keeps the given set itself rather than a copy, so later changes the caller makes to it show
	 * through getServTimes. The Parcel constructor passes a fresh LinkedHashSet.
	 */
	public void setServTimes(Set<ServiceTime> servTimes) {
		this.servTimes = servTimes;
	}

	public String getReference_price() {
		return reference_price;
	}

	public void setReference_price(String reference_price) {
		this.reference_price = reference_price;
	}

	
	
	public String getBid_count() {
		return bid_count;
	}

	public void setBid_count(String bid_count) {
		this.bid_count = bid_count;
	}

	public String getIf_buyout() {
		return if_buyout;
	}

	public void setIf_buyout(String if_buyout) {
		this.if_buyout = if_buyout;
	}

	
	public void setBid_activity_id(String bid_activity_id) {
		this.bid_activity_id = bid_activity_id;
	}

	/**
	 * Returns the same shared CREATOR instance used by the platform.
	 */
	public static Parcelable.Creator<ServiceInfo> getCreator() {
		return CREATOR;
	}
	
	
	/**
	 * The platform looks up this static CREATOR field to rebuild instances. createFromParcel hands
	 * the parcel to the Parcel constructor, and newArray supplies typed arrays of the requested
	 * size with null elements.
	 */
	public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {

		@Override
		public ServiceInfo createFromParcel(Parcel in) {
			return new ServiceInfo(in);
		}

		@Override
		public ServiceInfo[] newArray(int size) {
			return new ServiceInfo[size];
		}
	};

	public String getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}
	
	public String getFileNameInServer() {
		return fileNameInServer;
	}

	public void setFileNameInServer(String fileNameInServer) {
		// Also prints on every call, including during unmarshalling.
		System.out.println("INSIDE THE SETTER()  :  " + fileNameInServer);
		this.fileNameInServer = fileNameInServer;
	}

	public String getDayStatusStr() {
		return dayStatusStr;
	}

	public void setDayStatusStr(String dayStatusStr) {
		this.dayStatusStr = dayStatusStr;
	}

	public String getBuyout_total_price() {
		return buyout_total_price;
	}

	public void setBuyout_total_price(String buyout_total_price) {
		this.buyout_total_price = buyout_total_price;
	}

	public String getServiceMode() {
		return serviceMode;
	}

	public void setServiceMode(String serviceMode) {
		this.serviceMode = serviceMode;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWatch() {
		return watch;
	}

	public void setWatch(String watch) {
		this.watch = watch;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getCurrentBidPrice() {
		return currentBidPrice;
	}

	public void setCurrentBidPrice(String currentBidPrice) {
		this.currentBidPrice = currentBidPrice;
	}

	public String getUserBidPrice() {
		return userBidPrice;
	}

	public void setUserBidPrice(String userBidPrice) {
		this.userBidPrice = userBidPrice;
	}

	/**
	 * Delegates to Object's default, which gives the class name, '@' and a hex hash code, not any
	 * field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
	
}
