/*
 * Fills list_review rows from ReviewinfoEntity objects: the order id, the review text, the user
 * name, the creation time and a rating icon chosen from the star number. Every row gets a dark
 * gray background. A null list is replaced by an empty one, so getCount returns 0, and row views
 * are reused through ViewHolder tags.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.ReviewinfoEntity;

import java.util.ArrayList;

/**
 * 评论
 */
public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ReviewinfoEntity> list;

	public CommentListAdapter(Context context,
			ArrayList<ReviewinfoEntity> list) {
		super();
		this.context = context;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ReviewinfoEntity>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_review, null);
			holder = new ViewHolder();
			holder.orderid = (TextView) convertView
					.findViewById(R.id.orderid_ppt_62);// 商品编号
			holder.comments = (TextView) convertView
					.findViewById(R.id.comments_ppt_62);// 评论文字
			holder.buyer = (TextView) convertView.findViewById(R.id.buyer_ppt_62);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime_ppt_62);
			holder.biao = (ImageView) convertView.findViewById(R.id.biao_ppt_62);
			holder.back = (LinearLayout) convertView.findViewById(R.id.backcolor_ppt_62);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 为文本重新赋值
		ReviewinfoEntity entity = list.get(position);
		holder.orderid.setText(entity.getItemorderid());
		holder.comments.setText(entity.getReviewmessage());
		holder.buyer.setText(entity.getUsername());
		holder.createtime.setText(entity.getCreatetime());
		// getStartnumber must hold an integer string, or Integer.valueOf throws. A value of 3
		// picks ppt62_comment_down, 2 picks ppt62_comment_heng, and any other value, such as 1 or
		// 5, picks ppt62_comment_up.
		if (Integer.valueOf(entity.getStartnumber()) == 3) {
			holder.biao.setImageResource(R.drawable.ppt62_comment_down);
		} else if (Integer.valueOf(entity.getStartnumber()) == 2) {
			holder.biao.setImageResource(R.drawable.ppt62_comment_heng);
		} else {
			holder.biao.setImageResource(R.drawable.ppt62_comment_up);
		}
		// The background is set on every bind, so new and recycled rows look the same.
		holder.back.setBackgroundResource(R.color.bg_dark_gray_color);

		return convertView;
	}

	private class ViewHolder {
		public TextView orderid;// 订单编号
		public TextView comments; // 评论
		public TextView buyer;// 买家
		public TextView createtime;//创建时间
		public ImageView biao;//标签
		public LinearLayout back;//颜色
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so callers have to read
		// entries from the list they passed in.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
