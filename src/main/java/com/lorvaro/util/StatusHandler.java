/*
 * Handles the reply to a delete request on the thread of the Looper it is built with: the message
 * object must be a SoapObject whose first property is JSON text with a result field, and
 * getDeleteStatus reports whether that field was exactly "true".
 */
package com.lorvaro.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class StatusHandler extends Handler{
	 /**
	  * Starts false and keeps its previous value when the reply cannot be parsed as JSON or lacks
	  * a result field.
	  */
	 private	boolean deletestatus;
	public StatusHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SoapObject result=(SoapObject) msg.obj;
		String regResult=result.getProperty(0).toString();
		Log.i("devuser delete", regResult);
		try {
			JSONObject json=new JSONObject(regResult);
			String result2=json.getString("result");
			if(result2.equals("true")){
				deletestatus=true;
			}else{
				deletestatus=false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	public boolean getDeleteStatus(){
		return deletestatus;
	}

}
