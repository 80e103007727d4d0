/*
 * Holds one order's six string fields and can travel between screens inside an Intent or Bundle
 * through Android's Parcelable mechanism. writeToParcel and the Parcel constructor form a pair:
 * the first writes the fields in a fixed order and the second reads them back in that same order.
 * CREATOR is the hook the platform calls to rebuild instances.
 */
package com.lorvaro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of a service. serviceId holds the order id ("orderid" in the reply).
 */
public class OrderByOidEntity implements Parcelable {

	private String serviceId;
	private String buyerId;
	private String buyerName;
	private String price;
	private String createDate;
	/** "1" when the order is paid/confirmed. */
	private String status;

	public OrderByOidEntity() {
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor field by field; a
		// new field has to go at the same position in both, or the values shift into the wrong
		// fields.
		dest.writeString(this.serviceId);
		dest.writeString(this.buyerId);
		dest.writeString(this.buyerName);
		dest.writeString(this.price);
		dest.writeString(this.createDate);
		dest.writeString(this.status);
	}

	protected OrderByOidEntity(Parcel in) {
		this.serviceId = in.readString();
		this.buyerId = in.readString();
		this.buyerName = in.readString();
		this.price = in.readString();
		this.createDate = in.readString();
		this.status = in.readString();
	}

	/**
	 * The platform finds this field by name when unparcelling, so it must stay public, static and
	 * named exactly CREATOR.
	 */
	public static final Creator<OrderByOidEntity> CREATOR = new Creator<OrderByOidEntity>() {
		@Override
		public OrderByOidEntity createFromParcel(Parcel source) {
			return new OrderByOidEntity(source);
		}

		@Override
		public OrderByOidEntity[] newArray(int size) {
			return new OrderByOidEntity[size];
		}
	};

	@Override
	public String toString() {
		return "OrderByOidEntity [serviceId=" + serviceId + ", buyerId=" + buyerId
				+ ", buyerName=" + buyerName + ", price=" + price
				+ ", createDate=" + createDate + ", status=" + status + "]";
	}
}
