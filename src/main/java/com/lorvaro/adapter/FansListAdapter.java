/*
 * Adapts a list of follower entries to rows, reusing inflated rows through a ViewHolder stored in
 * each row's tag. Names are set directly while avatars go through Universal Image Loader's shared
 * instance, which loads them asynchronously.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.Service;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Followers of a user (FansListActivity). Each Service holds one follower: service_id is the
 * user id, username the name and headimg the avatar URL.
 */
public class FansListAdapter extends BaseAdapter {

	/**
	 * Kept only to fetch display options from ImageLoaderHelper in getView.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Service> fans;

	/**
	 * A null list is replaced by an empty one.
	 */
	public FansListAdapter(Context context, ArrayList<Service> fans) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (fans != null) {
			this.fans = fans;
		} else {
			// With an empty list getCount is 0 and no rows are built.
			this.fans = new ArrayList<Service>();
		}
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder in the tag, so the view lookups run only for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fans, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.item_fans_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_fans_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Service fan = fans.get(position);
		holder.name.setText(fan.getUsername());
		// Passing the row's ImageView each time lets the loader swap the image when a row is
		// recycled.
		ImageLoader.getInstance().displayImage(fan.getHeadimg(), holder.head,
				ImageLoaderHelper.getInstance(context).getDisplayOptions(5));
		return convertView;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
	}
}
