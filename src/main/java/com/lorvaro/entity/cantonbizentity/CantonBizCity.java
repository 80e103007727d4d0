/*
 * Pairs a city's id with its name, both strings, filled through the setters after the empty
 * constructor.
 */
package com.lorvaro.entity.cantonbizentity;

public class CantonBizCity {

	private String cityId;
	private String cityName;

	public CantonBizCity() {
	}

	public void setCityId(String id) {
		cityId = id;
	}

	public void setCityName(String name) {
		cityName = name;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
