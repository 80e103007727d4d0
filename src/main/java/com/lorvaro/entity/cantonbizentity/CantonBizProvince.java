/*
 * Holds a province's id, name and checked marker, all as strings, and makes them Parcelable so
 * they can be passed inside an Intent or Bundle. The setters and getters copy the fields straight
 * through with no checks.
 */
package com.lorvaro.entity.cantonbizentity;

import android.os.Parcel;
import android.os.Parcelable;

public class CantonBizProvince implements Parcelable {

	private String stateId;
	private String stateName;
	private String checked;

	public void setStateId(String id) {
		stateId = id;
	}

	public void setStateName(String name) {
		stateName = name;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getStateId() {
		return stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public String getChecked() {
		return checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order id, name, checked; the Parcel constructor reads them
		// back in that same order, so reordering one side swaps values on the other.
		dest.writeString(this.stateId);
		dest.writeString(this.stateName);
		dest.writeString(this.checked);
	}

	public CantonBizProvince() {
	}

	protected CantonBizProvince(Parcel in) {
		this.stateId = in.readString();
		this.stateName = in.readString();
		this.checked = in.readString();
	}

	/**
	 * The platform uses CREATOR to rebuild instances from a Parcel and to size arrays of them.
	 */
	public static final Creator<CantonBizProvince> CREATOR = new Creator<CantonBizProvince>() {
		@Override
		public CantonBizProvince createFromParcel(Parcel source) {
			return new CantonBizProvince(source);
		}

		@Override
		public CantonBizProvince[] newArray(int size) {
			return new CantonBizProvince[size];
		}
	};
}
