/*
 * Fetches one service's details over SOAP and flattens the JSON reply into an entity, a list of
 * service time slots and a list of card infos. Init builds the request and hands it to
 * HttpConnectNoPagerUtil, which runs it on its own thread and posts the reply to a UserHandler
 * bound to the main looper. That handler parses the reply, fills the fields, then sends what=1 to
 * the caller's Handler. The getters return null until that message has arrived.
 */
package com.lorvaro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorvaro.entity.CurrentbidCIFEntity;
import com.lorvaro.entity.CurrentbidEntity;
import com.lorvaro.entity.CurrentbidSTEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Api {

	/**
	 * The endpoint is the shared base URL with the service name appended.
	 */
	private final static String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private UserHandler userhandler;
	private CurrentbidEntity entity;
	private ArrayList<CurrentbidSTEntity> stlist;
	private ArrayList<CurrentbidCIFEntity> CIFlist;
	private String fromtime,totime;
	private Handler done;// 解析完后收到what=1
	/**
	 * Sends the request asynchronously and returns at once. The connection object is not kept,
	 * because its own thread delivers the result. The time zone is fixed rather than taken from
	 * the device.
	 */
	public void Init(Context context, int sid, int uid, Handler done) {
		this.done = done;
		userhandler = new UserHandler(Looper.getMainLooper());
		SoapObject request = new SoapObject("http://biz.com/", "findServiceById");
		request.addProperty("sid", sid);
		request.addProperty("uid", uid);
		request.addProperty("userTimeZone", "GMT+8");
		new HttpConnectNoPagerUtil(context, userhandler,Api.URL, null, null, null, null, request, "http://biz.com/", "findServiceById");
		Log.i("request", "findServiceById发送成功");
	}

	private class UserHandler extends Handler {

		public UserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On this path nothing is parsed and done is never signalled.
			if (msg.what != HttpConnectNoPagerUtil.RETURN_RESULT) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			// The first property of the SOAP body is expected to hold the whole reply as JSON
			// text.
			String regResult = result.getProperty(0).toString();
			Log.i("devlog" + "findServiceById", regResult);
			try {
				
				// The text is parsed before the empty check, so malformed text throws here and
				// goes to the catch.
				JSONObject regresultobject = new JSONObject(regResult);
				// An empty object means no such service; the fields keep their previous values and
				// done is not signalled.
				if (!regResult.equals("{}")) { 
					 // Every key read below is required. A missing key throws JSONException, which
					 // leaves done unsignalled and may leave entity replaced while the lists still
					 // hold the previous reply.
					 entity = new CurrentbidEntity(
							regresultobject.getInt("id"),
							regresultobject.getString("name"),
							regresultobject.getString("description"),
							regresultobject.getInt("cate_id"),
							regresultobject.getString("cate_name"),
							regresultobject.getInt("quantity"),
							regresultobject.getInt("type"),
							regresultobject.getString("auction_start_price"),
							regresultobject.getString("buy_out_price"),
							regresultobject.getString("people_num"),
							regresultobject.getString("duration"),
							regresultobject.getString("start_type"),
							regresultobject.getString("start_time"),
							regresultobject.getString("end_time"),
							regresultobject.getString("total_time"),
							regresultobject.getString("buyout_total_price"),
							regresultobject.getString("reference_price"),
							regresultobject.getBoolean("isEnd"),
							regresultobject.getString("onsite_service"),
							regresultobject.getString("online_service"),
							regresultobject.getString("shop_service"),
							regresultobject.getString("serve_address"),
							regresultobject.getString("service_area1"),
							regresultobject.getString("service_area2"),
							regresultobject.getString("service_area3"),
							regresultobject.getString("timezone"),
							regresultobject.getString("service_time_type"),
							regresultobject.getString("user_id"),
							regresultobject.getString("user_name"),
							regresultobject.getString("userfans_num"),
							regresultobject.getString("status"),
							regresultobject.getString("watch"),
							regresultobject.getString("headImg"),
							regresultobject.getString("current_bid_price"),
							regresultobject.getString("user_bid_price")
							);
					stlist=new ArrayList<CurrentbidSTEntity>();
					JSONArray starray = regresultobject.getJSONArray("serviceTimes");
					for (int i = 0; i < starray.length(); i++) {
						JSONObject stobject = starray.getJSONObject(i);
						CurrentbidSTEntity stEntity = new CurrentbidSTEntity(
						stobject.getInt("id"),
						stobject.getInt("service_id"),
						stobject.getString("time_from"),
						stobject.getString("time_to"),
						stobject.getString("checked")
								);
						stlist.add(stEntity);
					}
					// Joins the slots' start and end times into two parallel comma-separated
					// strings. For slots 08:00–10:00 and 14:00–16:00 this gives fromtime
					// "08:00,14:00" and totime "10:00,16:00". With no slots both become empty
					// strings rather than null.
					if(stlist.size()!=0){
						fromtime=stlist.get(0).getTime_from();
						totime=stlist.get(0).getTime_to();
						for(int i=1;i<stlist.size();i++){
							fromtime=fromtime+","+stlist.get(i).getTime_from();
							totime=totime+","+stlist.get(i).getTime_to();
						}
					}
					else {
						fromtime="";
						totime="";
					} 
					CIFlist = new ArrayList<CurrentbidCIFEntity>();
					JSONArray cifarray = regresultobject.getJSONArray("cardInfos");
					for (int i = 0; i < cifarray.length(); i++) {
						JSONObject cifobject = cifarray.getJSONObject(i);
						CurrentbidCIFEntity cifEntity = new CurrentbidCIFEntity(
								cifobject.getString("cardId"),
								cifobject.getString("cardType"));
						CIFlist.add(cifEntity);
					}
					
					Log.i("devlog", entity.toString());
					Log.i("devlog", stlist.toString());
					Log.i("devlog", CIFlist.toString());
					// Sent only after entity and both lists are set, so a receiver of what=1 can
					// read every getter.
					done.sendEmptyMessage(1);

				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public CurrentbidEntity getEntity() {
		return entity;
	}

	public ArrayList<CurrentbidSTEntity> getStlist() {
		return stlist;
	}

	public ArrayList<CurrentbidCIFEntity> getCIFlist() {
		return CIFlist;
	}

	public String getFromtime() {
		return fromtime;
	}

	public String getTotime() {
		return totime;
	}

}
