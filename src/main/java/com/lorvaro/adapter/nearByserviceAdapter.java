/*
 * Builds list rows directly from a JSON array string. getCount parses the string to count the
 * items. getView parses it again, takes the object at that position and fills a newly inflated
 * main_list view from its name, reference_price, end_time, if_buyout, buy_out_price and people_num
 * fields. Two labels get fixed text. The TextView fields are shared by all calls and only ever
 * refer to the most recently built row.
 */
package com.lorvaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nearByserviceAdapter extends BaseAdapter{
	private Activity activity;
	private String regResult;

	private LayoutInflater localinflater;
	
	TextView offer_name;
	TextView type;
	TextView service_distance;
	TextView service_time;
	TextView reference_price;
	TextView buy_out_price;	
	TextView end_time;
	TextView people_num;
	
public nearByserviceAdapter(Activity activity,String regResult) {
	this.activity=activity;
	this.regResult=regResult;
}

@Override
public int getCount() {
	// If regResult is not a JSON array, the exception is only logged and jsonarray stays null, so
	// length() throws NullPointerException.
	JSONArray jsonarray = null;
	try {
		jsonarray = new JSONArray(regResult);
	} catch (JSONException e) {
		e.printStackTrace();
	}
		return jsonarray.length();
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	localinflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	// convertView is ignored, so every call inflates and fills a brand-new row view.
	View view=localinflater.inflate(R.layout.main_list, null);
	try {
		JSONArray jsonarray = new JSONArray(regResult);
		new ServiceInfo();
		JSONObject json = jsonarray.getJSONObject(position);
		
		offer_name=(TextView)view.findViewById(R.id.offer_name);
        // getString throws JSONException for a missing key; the catch below then returns the view
        // with only the fields set before that point.
        offer_name.setText(json.getString("name"));
        
        System.out.println("position"+position);
        System.out.println("reference_price"+json.getString("reference_price"));
        reference_price=(TextView)view.findViewById(R.id.reference_price);
        reference_price.setText(json.getString("reference_price"));
        end_time=(TextView)view.findViewById(R.id.end_time);
        end_time.setText(json.getString("end_time"));
        type=(TextView)view.findViewById(R.id.type); 
        // The type label shows the raw if_buyout value as received.
        type.setText(json.getString("if_buyout"));
        service_distance=(TextView)view.findViewById(R.id.service_distance);
        service_distance.setText("\ufffd\ufffd\ufffd\ufffd");
        service_time=(TextView)view.findViewById(R.id.service_time);
        service_time.setText("start time ");
        buy_out_price=(TextView)view.findViewById(R.id.buy_out_price);
        buy_out_price.setText(json.getString("buy_out_price"));
        people_num=(TextView)view.findViewById(R.id.people_num);
        people_num.setText(json.getString("people_num"));
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return view;
}
}
