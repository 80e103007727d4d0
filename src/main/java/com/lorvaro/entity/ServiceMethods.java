/*
 * Holds three selection lists and an address string, with getters for the integer and string lists
 * that fill an empty list with three defaults the first time they are read. toString goes through
 * those getters, so printing an object can itself add the defaults.
 */
package com.lorvaro.entity;

import java.util.ArrayList;

public class ServiceMethods {
	private ArrayList<Integer> serviceischeck = new ArrayList<>();
	private ArrayList<Boolean> addressischeck = new ArrayList<>();
	private String address = "N/A";
	private ArrayList<String> Servicearea = new ArrayList<>();


	public ArrayList<Boolean> getAddressischeck() {
		return addressischeck;
	}
	public void setAddressischeck(ArrayList<Boolean> addressischeck) {
		this.addressischeck = addressischeck;
	}
	public ArrayList<Integer> getServiceischeck() {
		// Fills in place only when the list is empty: an empty list becomes [1, 1, 1], while a
		// list of one element is returned unchanged, not padded to three. A null list set through
		// the setter or constructor throws NullPointerException here.
		if(serviceischeck.size()!=0){
			return serviceischeck;
		}
		else{
			serviceischeck.add(1);
			serviceischeck.add(1);
			serviceischeck.add(1);
			return serviceischeck;
		}
	}
	public void setServiceischeck(ArrayList<Integer> serviceischeck) {
		this.serviceischeck = serviceischeck;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public ArrayList<String> getServicearea() {
		// Same lazy default as getServiceischeck, with "N/A" for each of the three entries.
		if(Servicearea.size()!=0){
			return Servicearea;
		}
		else{
			Servicearea.add("N/A");
			Servicearea.add("N/A");
			Servicearea.add("N/A");
			return Servicearea;
		}
	}
	public void setServicearea(ArrayList<String> servicearea) {
		Servicearea = servicearea;
	}
	public ServiceMethods(ArrayList<Integer> serviceischeck,
			String address, ArrayList<String> servicearea) {
		super();
		this.serviceischeck = serviceischeck;
		this.address = address;
		Servicearea = servicearea;
	}
	public ServiceMethods() {
		super();
	}
	@Override
	public String toString() {
		return "ServiceMethods [serviceischeck=" + getServiceischeck() + ", addressischeck="
				+ getAddressischeck() + ", address=" + getAddress() + ", Servicearea=" + getServicearea()
				+ "]";
	}
	
}
