/*
 * Pairs a district's id with its name as strings; both stay null until setDistrictId and
 * setDistrictName are called.
 */
package com.lorvaro.entity.cantonbizentity;

public class CantonBizCounty {

	private String districtId;
	private String districtName;

	public CantonBizCounty() {
	}

	public void setDistrictId(String id) {
		districtId = id;
	}

	public void setDistrictName(String name) {
		districtName = name;
	}

	public String getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}
}
