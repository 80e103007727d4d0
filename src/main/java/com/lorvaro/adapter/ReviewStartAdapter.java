/*
 * Shows reviews, choosing one of five row layouts by the review's star count from 1 to 5. Each new
 * row gets a holder with its text and star image views, kept as the view's tag. Only the username,
 * message and creation time are filled in.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.ReviewinfoEntity;

import java.util.ArrayList;

public class ReviewStartAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReviewinfoEntity> list;
	public ReviewStartAdapter(Context context, ArrayList<ReviewinfoEntity> list) {
		super();
		this.context = context;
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
		ReviewinfoEntity entity=list.get(position);
		
		// Parses the star count as an integer; for example "3" inflates review_list2. Each case
		// replaces convertView with a fresh view, so the given recycled view is dropped.
		switch (Integer.valueOf(entity.getStartnumber())) {
		case 1:
			convertView=View.inflate(context, R.layout.review_list, null);
			break;
		case 2:
			convertView=View.inflate(context, R.layout.review_list1, null);
			break;
		case 3:
			convertView=View.inflate(context, R.layout.review_list2, null);
			break;
		case 4:
			convertView=View.inflate(context, R.layout.review_list3, null);
			break;
		case 5:
			convertView=View.inflate(context, R.layout.review_list4, null);
			break;
		
		}
		ViewHolder holder;
		// A freshly inflated view has no tag, so for counts 1 to 5 this always builds a new
		// holder. Only for other counts does the passed-in view survive the switch, and then its
		// tagged holder is reused.
		if ((convertView != null)&& (convertView.getTag() != null)) {
			holder= (ViewHolder) convertView.getTag();
			Log.i("appdev entity", ""+holder.toString());
			}else{
				/*
				                查找条目的所有孩子
				 */
				holder=new ViewHolder();
				holder.reviewusername=(TextView)convertView.findViewById(R.id.review_username);
				holder.reviewmessage=(TextView)convertView.findViewById(R.id.review_message);
				holder.createtime=(TextView)convertView.findViewById(R.id.review_create_time);
				
				holder.startone=(ImageView)convertView.findViewById(R.id.startone_review_list);
				holder.starttwo=(ImageView)convertView.findViewById(R.id.starttwo_review_list);
				holder.startthree=(ImageView)convertView.findViewById(R.id.startthree_review_list);
				holder.startfour=(ImageView)convertView.findViewById(R.id.startfour_review_list);
				holder.startfive=(ImageView)convertView.findViewById(R.id.startfive_review_list);
				
				convertView.setTag(holder);
			}
				
			holder.reviewusername.setText(entity.getReviewuser());
			holder.reviewmessage.setText(entity.getReviewmessage());
			holder.createtime.setText(entity.getCreatetime());
		
		return convertView;
	}
	private class ViewHolder{
		public  TextView reviewusername;
		public  TextView reviewmessage;
		public  TextView createtime;
		
		public ImageView startone;
		public ImageView starttwo;
		public ImageView startthree;
		public ImageView startfour;
		public ImageView startfive;
		
	}
}
