/*
 * Shows service listings in a row layout chosen by the caller. Each row shows the price per half
 * hour, a buyout label, the time left until end_time in days, hours and minutes, an outbid marker,
 * the end date and time on two lines, and the owner's head image. The delete button removes the
 * row at once and then sends updateServiceStatus with status 4 to ServiceInfoBiz. Statushandler
 * speaks up only when the server reports failure.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.R;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SellCategoryAdapter1 extends BaseAdapter{
	Context context;
	ArrayList<Service> list;//The list object of Class Service
	/**
	 * Layout inflated for each new row; it must contain every view id looked up in getView.
	 */
	int layoutId;
	private Statushandler statushandler;
	private static final String URL=SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	
	public SellCategoryAdapter1(Context context,ArrayList<Service> list,
			int layoutId) {
		super();
		this.context = context;
		this.layoutId=layoutId;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Service>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		/*
		 convertView 为某条目的缓存对象，如果没有被创建(缓存)为空。
		
		 */
		if (convertView==null) {
			convertView=View.inflate(context, layoutId, null);
			holder=new ViewHolder();
			//获取条目里的孩子节点
			
			/*
		                     查找条目的所有孩子
			 */
			holder.tv1=(TextView)convertView.findViewById(R.id.price);
			holder.tv3=(TextView)convertView.findViewById(R.id.if_butout);
			holder.tv4=(TextView)convertView.findViewById(R.id.bid_Count);
			holder.tv5=(TextView)convertView.findViewById(R.id.lefttime_pull_to_list);
			holder.tv6=(TextView)convertView.findViewById(R.id.username);
			holder.tv7=(TextView)convertView.findViewById(R.id.name);
			holder.tv8=(TextView)convertView.findViewById(R.id.end_time);
			holder.ima=(ImageView) convertView.findViewById(R.id.head_image);
		    holder.alinear=(RelativeLayout) convertView.findViewById(R.id.outbid_22);
		    holder.delete=(Button)convertView.findViewById(R.id.delete_btn_refresh6);
			
			holder.imagehead_Linear=(LinearLayout) convertView.findViewById(R.id.imagehead_Linear);
			convertView.setTag(holder);
		}else{
			//复用缓存的条目
			holder = (ViewHolder) convertView.getTag();
		}
		final	Service service=list.get(position);
		
		holder.tv1.setText(service.getPrice()+"元/半小时");
		// An if_butout value of "1" or a single space shows no label; any other value shows the
		// buyout text.
		if (service.getIf_butout().equals("1") || service.getIf_butout().equals(" ")) {
			holder.tv3.setText("");
		}else{
			holder.tv3.setText("立即买断");
		}
		holder.tv4.setText("");
		// A blank end_time, after trimming, shows zero time left and an empty end date.
		String end=service.getEnd_time().trim();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		if (end.equals("")) {
			holder.tv5.setText("0天"+"  "+"0小时 "+"0分");
		}else{
			
		if(service.getEnd_time().length()==0){
		}else{
			int time1[]=new int[5];
			int time2[]=new int[5];
			// Reads fixed positions of a "yyyy-MM-dd HH:mm" prefix: year, month, day, hour,
			// minute. A shorter or differently laid out string throws.
			time1[0]=Integer.valueOf(service.getEnd_time().substring(0, 4));
			time1[1]=Integer.valueOf(service.getEnd_time().substring(5, 7));
			time1[2]=Integer.valueOf(service.getEnd_time().substring(8, 10));
			time1[3]=Integer.valueOf(service.getEnd_time().substring(11, 13));
			time1[4]=Integer.valueOf(service.getEnd_time().substring(14, 16));
			Calendar cal=Calendar.getInstance();
	    	int year =cal.get(Calendar.YEAR);
	    	int month =(cal.get(Calendar.MONTH)+1);
	    	int date=cal.get(Calendar.DATE);
	     	int hour = cal.get(Calendar.HOUR_OF_DAY);
	     	int minute = cal.get(Calendar.MINUTE);
	     	time2[0]=year;
	     	time2[1]=month;
	     	time2[2]=date;
	     	time2[3]=hour;
	     	time2[4]=minute;
	     	Log.i("appdev time1", time1[0]+"   "+time1[1]+"   "+time1[2]+"   "+time1[3]+"   "+time1[4]);
	     	Log.i("appdev time2", time2[0]+"   "+time2[1]+"   "+time2[2]+"   "+time2[3]+"   "+time2[4]);
	    	// Calendar months start at 0, so the month is lowered by one; seconds are set to 0.
	    	cal.set(time1[0], time1[1]-1, time1[2], time1[3], time1[4], 0);
	    	// Both times are cut to whole minutes before subtracting. For example, sum 1500 gives
	    	// 1500/1440 = 1 day, 1500/60 % 24 = 1 hour and 1500 % 60 = 0 minutes.
	    	long sum=cal.getTimeInMillis()/60000-System.currentTimeMillis()/60000;
	    	
			// An end time already past shows zeros instead of negative values.
			if (sum<0) {
				holder.tv5.setText("0天"+"  "+"0小时 "+"0分");
			}else{
				holder.tv5.setText(sum/1440+"天 "+sum/60%24+"小时 "+sum%60+"分");
				}
			}
		}
		
		holder.tv6.setText(service.getUsername());
		holder.tv7.setText(service.getName());
		if(service.getOutbid().equals("1")){
			holder.alinear.setVisibility(View.VISIBLE);
		}else{
			holder.alinear.setVisibility(View.GONE);
		}
		// Splits on a space into date and time; arr[1] exists only if end_time contains a space.
		if(end.equals("")){
			holder.tv8.setText("");
		}else{
			String[]arr=end.split(" ");
			holder.tv8.setText(arr[0]+"\n"+arr[1]);
		}
		
		 ImageLoader.getInstance().displayImage(service.getHeadimg(),
					holder.ima,ImageLoaderHelper.getInstance(context).getDisplayOptions(5));
		
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row leaves the local list before the server answers; a failure only shows a
				// toast and the row stays removed.
				list.remove(position);
				notifyDataSetChanged();
				
				
				// The handler is on the main looper so its failure toast runs on the UI thread.
				statushandler = new Statushandler(Looper.getMainLooper());
				SoapObject request = new SoapObject("http://biz.com/",
						"updateServiceStatus");
				request.addProperty("sid",
						Integer.valueOf(service.getService_id()));
				
				request.addProperty("status",4);
				new HttpConnectNoPagerUtil(context, statushandler,
						URL, null,
						null, null, null, request,
						"http://biz.com/",
						"updateServiceStatus");
				Log.i("appdev","updateServiceStatus已发送");}
		});
		
		
		return convertView;
	}
	private class ViewHolder{
		public TextView tv1;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
		public TextView tv6;
		public TextView tv7;
		public TextView tv8;
		public ImageView ima;
		public LinearLayout imagehead_Linear;
		public RelativeLayout alinear;
		public Button delete;
	} 
	
	private class Statushandler extends Handler{
		public Statushandler(Looper loop){
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString(); 
			Log.i("appdev delete",regResult);
			JSONObject res;
			try {
				res = new JSONObject(regResult);
				String isSuccess=res.getString("result");
				
				// Success needs no feedback because the row is already gone.
				if(isSuccess.equals("true")){
				}else{
					Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	

}
