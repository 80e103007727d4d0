/*
 * Provides four fixed lists of three strings each. Every call builds a new ArrayList, so a caller
 * may change the returned list without affecting later calls.
 */
package com.lorvaro.adapter;

import java.util.ArrayList;
import java.util.List;

public class shengshiquAdapter {
	public static List<String> getshengAdapter(){
		List<String> list = new ArrayList<String>();
		list.add("\ufffd\u03fa\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		return list;
	}
	
	public static List<String> getshiAdapter(){
		List<String> list = new ArrayList<String>();
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		return list;
		
	}
	
	public static List<String> getbeijingshiAdapter(){
		List<String> list = new ArrayList<String>();
		list.add("\ufffd\ucc32\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		return list;
		
	}
	public static List<String> getquAdapter(){
		List<String> list = new ArrayList<String>();
		list.add("\ufffd\u05fa\ufffd");
		list.add("\ufffd\u3ee8\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		return list;
	}

}
