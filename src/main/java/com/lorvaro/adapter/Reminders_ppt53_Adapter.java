/*
 * Lists letters, showing each one's send time and text, plus a name line looked up per letter id.
 * The first time an id is bound, it is stored in names with an empty value and a getUserInfoByid
 * call goes to UserBiz. When the reply arrives, FromUserhandler writes the display text into names
 * and calls notifyDataSetChanged. The rows are then bound again and now read the name from the map
 * without another request.
 */
package com.lorvaro.adapter;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.LetterEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Reminders_ppt53_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<LetterEntity> list;
	/**
	 * One holder shared by the adapter and overwritten on each getView call.
	 */
	private ViewHolder holder;
	/**
	 * Maps a letter id to the text for the sid view; an empty value means a request is already out
	 * or its reply could not be parsed.
	 */
	private HashMap<String, String> names = new HashMap<String, String>();
	private static final String USERSURL=SoapRequestParameters.COMMON_URL + "UserBiz";
	public Reminders_ppt53_Adapter(Context context,ArrayList<LetterEntity>list) {
		super();
		this.context=context;
		if (list != null) {
			this.list = list;
		} else {
			this.list= new ArrayList<LetterEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
		if(convertView==null){
			convertView=View.inflate(context, R.layout.list_ppt_53, null);
			holder=new ViewHolder();
			holder.sid=(TextView) convertView.findViewById(R.id.sid_ppt_53);
			holder.message=(TextView) convertView.findViewById(R.id.message_ppt_53);
			holder.createtime=(TextView) convertView.findViewById(R.id.createtime_ppt_53);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		LetterEntity entity=list.get(position);
		holder.createtime.setText("发送时间:"+entity.getSendTime());
		
		holder.message.setText("信息内容:"+entity.getMessage());
		// A cached id, even one still empty, returns early, so each id is requested at most once.
		if (names.containsKey(entity.getId())) {
			holder.sid.setText(names.get(entity.getId()));
			return convertView;
		}
		// The placeholder goes in before the request, so rebinds while the reply is pending send
		// no duplicate call.
		names.put(entity.getId(), "");
		holder.sid.setText("");
		SoapObject request = new SoapObject(
				"http://biz.com/",
				"getUserInfoByid");
		
		// The id must be numeric; otherwise parseInt throws and the row is never returned.
		request.addProperty("id", Integer.parseInt(entity.getId()));
		
		new HttpConnectNoPagerUtil(context, new FromUserhandler(Looper.getMainLooper(), entity.getId()),
				USERSURL, null,
				null, null, null, request,
				"http://biz.com/",
				"getUserInfoByid");
		Log.i("appdev","getUserInfoByid已发送");		
		return convertView;
	}
	private class ViewHolder{
		TextView sid;
		TextView message;
		TextView createtime;
	}
	/**
	 * Carries the id of the letter it was created for, so the reply is stored under the right key.
	 */
	private class FromUserhandler extends Handler {
		private String id;

		public FromUserhandler(Looper loop, String id) {
			super(loop);
			this.id = id;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("appdevcount+++ ", regResult);

			// An empty JSON object "{}" is shown as coming from the server; a parse error leaves
			// the empty placeholder in place for good.
			if (!regResult.equals("{}")) {
				JSONObject res;
				try {
					res = new JSONObject(regResult);
					names.put(id, "收件人:"+res.getString("username"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 空结果时显示为服务器发送
				names.put(id, "收件人:服务器");
			}
			// Redraws the list; the next getView for this id hits the cache branch.
			notifyDataSetChanged();
		}

	}

}
