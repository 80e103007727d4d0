/*
 * Represents one time slot of a service as strings (day, from and to times, a checked flag and
 * several ids) and is Parcelable so ServiceInfo can carry a set of them. writeToParcel and the
 * Parcel constructor both handle all seven fields in the same order.
 */
package com.selvolio.mybid.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * equals and hashCode are inherited from Object, so sets and lists match slots by identity, not by
 * their values.
 */
public class ServiceTime implements Parcelable {

	private String id;
	private String service_day;
	private String service_Id;
	private String from;
	private String to;
	private String checked;
	private String serviceTimeId;
	
	public ServiceTime() {
		super();
	}
	
	/**
	 * Fills five fields and leaves id and serviceTimeId null; prints the values to standard
	 * output.
	 */
	public ServiceTime(String service_day, String service_Id, String from,
			String to, String checked) {
		super();
		this.service_day = service_day;
		this.service_Id = service_Id;
		this.from = from;
		this.to = to;
		this.checked = checked;
		
		System.out.println("service_day  :    " + service_day + " from   :   " + from + "   to   : " + to + "   checked  : " + checked);
	}

	/**
	 * Also sets serviceTimeId, but id stays null; only setId or the Parcel constructor fills it.
	 */
	public ServiceTime(String service_day, String service_Id, String from,
			String to, String checked, String serviceTimeId) {
		super();
		this.service_day = service_day;
		this.service_Id = service_Id;
		this.from = from;
		this.to = to;
		this.checked = checked;
		this.serviceTimeId = serviceTimeId;
		
		System.out.println("service_day  :    " + service_day + " from   :   " + from + "   to   : " + to + "   checked  : " + checked + "  serviceTimeId  : " + serviceTimeId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(service_day);
		dest.writeString(service_Id);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(checked);
		dest.writeString(serviceTimeId);
	}
	
	public ServiceTime(Parcel in) {
		id = in.readString();
		service_day = in.readString();
		service_Id = in.readString();
		from = in.readString();
		to = in.readString();
		checked = in.readString();
		serviceTimeId = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getServiceTimeId() {
		return serviceTimeId;
	}

	public void setServiceTimeId(String serviceTimeId) {
		this.serviceTimeId = serviceTimeId;
	}

	public String getService_day() {
		return service_day;
	}

	public void setService_day(String service_day) {
		this.service_day = service_day;
	}

	public String getService_Id() {
		return service_Id;
	}

	public void setService_Id(String service_Id) {
		this.service_Id = service_Id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	
	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
	
	/**
	 * ServiceInfo's readArray finds this field through the ServiceTime class loader when it
	 * rebuilds the slot array.
	 */
	public static final Parcelable.Creator<ServiceTime> CREATOR = new Parcelable.Creator<ServiceTime>() {

		@Override
		public ServiceTime createFromParcel(Parcel in) {
			return new ServiceTime(in);
		}

		@Override
		public ServiceTime[] newArray(int size) {
			return new ServiceTime[size];
		}
	};
}
