/*
 * Shows review entries, each with creation time, username and message, in rows that alternate
 * between two layouts by position parity. An image URL taken from getStartnumber is downloaded on
 * a new thread per bind. A Handler made in getView rounds the image's corners and sets it on the
 * main thread. The list is stored as given, so a null list makes getCount throw.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SellingServiceListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ReviewinfoEntity> list;
	public SellingServiceListAdapter(Context context,ArrayList<ReviewinfoEntity> revlist){
		this.context = context;
		this.list = revlist;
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
		// The holder is never stored with setTag here, so getTag is always null and every call
		// inflates a fresh view; even positions use list_ppt_27 and odd ones listtwo_ppt_27.
		if (convertView != null&&convertView.getTag()!=null)
			holder = (ViewHolder) convertView.getTag();
		else {
			if(position%2==0)
				convertView = View.inflate(context, R.layout.list_ppt_27, null);
			else convertView = View.inflate(context, R.layout.listtwo_ppt_27, null);
			
			holder = new ViewHolder();
			holder.buytime = (TextView) convertView.findViewById(R.id.buytime_ppt_27);
			holder.buyname = (TextView) convertView.findViewById(R.id.buyname_ppt_27);
			holder.buyservice = (TextView) convertView.findViewById(R.id.buyservice_ppt_27);
			holder.buyphone = (ImageView) convertView.findViewById(R.id.buyphone_ppt_27);
		}
		final ReviewinfoEntity entity = list.get(position);
		holder.buytime.setText(entity.getCreatetime());
		holder.buyname.setText(entity.getUsername());
		holder.buyservice.setText(entity.getReviewmessage());
		
		class myhandler extends Handler{
			public void handleMessage(Message msg) {
				//线程来更新UI
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				// Rounding with radius 55 happens here on the main thread; a null bitmap from a
				// failed decode is passed through unchanged.
				holder.buyphone.setImageBitmap(ImageUtil.toRoundCorner(bitmap,55));
			}
		}
		final myhandler handler = new myhandler();
		Thread loader = new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					Log.i("devlogheadImg", entity.getStartnumber());
					Bitmap bitmap = getImage(entity.getStartnumber());
					Message msg = new Message();

					msg.obj = bitmap;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		});
		loader.start();
		
		return convertView;
	}
	/**
	 * Opens the URL twice: first to read header field 0 (the status line) for the log, then to
	 * stream the body into BitmapFactory, which returns null for data it cannot decode. An
	 * IOException is rethrown as a plain Exception carrying only its message.
	 */
	public static Bitmap getImage(String Url) throws Exception { 
		Bitmap bitmap=null; 
		try{ 
			URL HeadImgURL=new URL(Url); 

			String statusLine=HeadImgURL.openConnection().getHeaderField(0);
			Log.i("devlogheadImg2", statusLine+"                            "+Url);
			InputStream is=HeadImgURL.openStream(); 
			bitmap= BitmapFactory.decodeStream(is); 
		} catch(IOException e){ 
			throw new Exception(e.getMessage()); 
		} 
		return bitmap;
		} 

	private class ViewHolder{
		 public TextView buytime;
		 public TextView buyname;
		 public TextView buyservice;
		 public ImageView buyphone;
	}
}
