/*
 * Holds a service's time settings as Serializable state: lists of from and to strings with checked
 * values, a day-check list, a timezone string with a separate index, a type code and two nested
 * integer lists. Fields start with defaults (id 0, timezone "GMT+8", type -1 and empty lists), and
 * the constructor overwrites most of them with the caller's references. Nothing here keeps the
 * lists the same length or the timezone text and its index in step.
 */
package com.lorvaro.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceTime1 implements Serializable{

	private static final long serialVersionUID = 1L;
	private int Serviceid= 0;
	private ArrayList<String> fromOfList = new ArrayList<>();
	private ArrayList<String> toOfList = new ArrayList<>();
	private ArrayList<Integer> checkedOfList = new ArrayList<>();
	private ArrayList<Integer> daycheck=new ArrayList<>();
	private String timezone = "GMT+8";
	private int type=-1;
	private ArrayList<Boolean> checkedofday = new ArrayList<>();
	
	/**
	 * The constructor sets neither nested list nor checkedofday, so after construction these stay
	 * empty until their setters run.
	 */
	private ArrayList<ArrayList<Integer>> AllcheckedofList=new ArrayList<>();
	private ArrayList<ArrayList<Integer>> AllpositionofList=new ArrayList<>();
	
	public ArrayList<Integer> getDaycheck() {
		return daycheck;
	}
	public void setDaycheck(ArrayList<Integer> daycheck) {
		this.daycheck = daycheck;
	}
	public ArrayList<ArrayList<Integer>> getAllpositionofList() {
		return AllpositionofList;
	}
	public void setAllpositionofList(ArrayList<ArrayList<Integer>> allpositionofList) {
		AllpositionofList = allpositionofList;
	}
	
	public ArrayList<ArrayList<Integer>> getAllcheckedofList() {
		return AllcheckedofList;
	}
	public void setAllcheckedofList(ArrayList<ArrayList<Integer>> allcheckedofList) {
		AllcheckedofList = allcheckedofList;
	}
	public ArrayList<Boolean> getCheckedofday() {
		return checkedofday;
	}
	public void setCheckedofday(ArrayList<Boolean> checkedofday) {
		this.checkedofday = checkedofday;
	}
	public int getTimezoneindex() {
		return timezoneindex;
	}
	public void setTimezoneindex(int timezoneindex) {
		this.timezoneindex = timezoneindex;
	}
	/**
	 * Declared after its accessors, which Java allows; as an int it is 0 when the no-arg
	 * constructor is used.
	 */
	private int timezoneindex;
	public int getServiceid() {
		return Serviceid;
	}
	public void setServiceid(int serviceid) {
		Serviceid = serviceid;
	}
	public ArrayList<String> getFromOfList() {
		return fromOfList;
	}
	public void setFromOfList(ArrayList<String> fromOfList) {
		this.fromOfList = fromOfList;
	}
	public ArrayList<String> getToOfList() {
		return toOfList;
	}
	public void setToOfList(ArrayList<String> toOfList) {
		this.toOfList = toOfList;
	}
	public ArrayList<Integer> getCheckedOfList() {
		return checkedOfList;
	}
	public void setCheckedOfList(ArrayList<Integer> checkedOfList) {
		this.checkedOfList = checkedOfList;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Stores the caller's lists directly rather than copies, so changes made to them afterwards
	 * show through the getters; a null list passed here replaces the empty default with null.
	 */
	public ServiceTime1(int serviceid, ArrayList<String> fromOfList,
			ArrayList<String> toOfList, ArrayList<Integer> checkedOfList,
			String timezone, int type, int timezoneindex,ArrayList<Integer> daycheck) {
		super();
		Serviceid = serviceid;
		this.fromOfList = fromOfList;
		this.toOfList = toOfList;
		this.checkedOfList = checkedOfList;
		this.timezone = timezone;
		this.type = type;
		this.timezoneindex = timezoneindex;
		this.daycheck=daycheck;
	}
	public ServiceTime1() {
		super();
	}
	@Override
	public String toString() {
		return "ServiceTime1 [Serviceid=" + Serviceid + ", fromOfList="
				+ fromOfList + ", toOfList=" + toOfList + ", checkedOfList="
				+ checkedOfList + ", timezone=" + timezone + ", type=" + type
				+ ", timezoneindex=" + timezoneindex + "]";
	}
	
	
}
