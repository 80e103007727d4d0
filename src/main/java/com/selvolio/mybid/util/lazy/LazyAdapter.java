package com.selvolio.mybid.util.lazy;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * Base of the adapters that show a LinkedList filled in place by a request
 * (HttpConnectNoPagerUtil takes one). The caller changes the list and then calls
 * notifyDataSetChanged(). A null list is replaced by an empty one.
 */
public abstract class LazyAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected LinkedList<Object> data;

	public LazyAdapter(Context context, LinkedList<Object> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (data != null) {
			this.data = data;
		} else {
			this.data = new LinkedList<Object>();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
