/*
 * Shows review records in the list_ppt_53 row layout. A creation time of "0" selects a username
 * line; any other value shows the service id and the creation time. The review message is shown in
 * both cases.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.ReviewinfoEntity;

import java.util.ArrayList;

public class Reminders_ppt56_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReviewinfoEntity> list;
	public Reminders_ppt56_Adapter(Context context,	ArrayList<ReviewinfoEntity> list) {
		super();
		this.context = context;
		// Stored as given, with no null check; getCount calls size on it, so a null list throws.
		this.list=list;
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
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.list_ppt_53, null);
			holder=new ViewHolder();
			holder.sid=(TextView)convertView.findViewById(R.id.sid_ppt_53);
			holder.message=(TextView)convertView.findViewById(R.id.message_ppt_53);
			holder.createtime=(TextView)convertView.findViewById(R.id.createtime_ppt_53);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		ReviewinfoEntity entity=list.get(position);
		// The string "0" picks the username form; the time view is set only in the other branch.
		if(!entity.getCreatetime().equals("0")){
			holder.sid.setText("Service Id:"+entity.getId());
			holder.createtime.setText("createTime:"+entity.getCreatetime());
		}else{
			holder.sid.setText("usename:"+entity.getUsername());			
		}
		holder.message.setText("Message:"+entity.getReviewmessage());				
		return convertView;
	}
	private class ViewHolder{
		TextView sid;
		TextView message;
		TextView createtime;
	}
}
