/*
 * Lets a seller choose how a service is delivered (on site, online, at a shop) and, for on-site
 * service, up to three service areas, then writes the choices into shared static state on
 * Tapplication and finishes. Area text comes from one modal dialog holding three cascading state,
 * city and district spinners, while the shop address uses a second cascade on the main layout.
 * Both cascades share one request chain: getsheng loads states at start, a state pick calls
 * getshi, a city pick calls getqu, and each SOAP reply lands on a main-looper Handler that fills
 * spinners. The askingSet field records which cascade asked last, and replies go to that set. When
 * the activity is started with extra "boolean" equal to 1, earlier saved choices are read back
 * from Tapplication.methods and applied.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SellServiceMethodsActivity extends BaseActivity {

	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Every state, city and district request in this class is sent to this endpoint.
	 */
	private static final String URL1 =SoapRequestParameters.COMMON_URL + "CantonBiz";
	private static String METHODNAME = "";
	
	private ImageView bar_back;
	private TextView done;
	private CheckBox checkbox_area1,checkbox_area2,checkbox_area3;
	private CheckBox checkbox_onsite,checkbox_online,checkbox_shop;
	private TextView tv_address1,tv_address2,tv_address3;
	/**
	 * The three area lists are parallel: index 0, 1 and 2 pair the same area row's text view,
	 * checkbox and, in done(), its saved text and checked flag.
	 */
	private ArrayList<TextView> tvaddresslist;
	private ArrayList<CheckBox> checkboxarealist;
	/**
	 * Order is onsite, online, shop; the restore code in onCreate and quHandler address these by
	 * index 0 and 2, so the order must not change.
	 */
	private ArrayList<CheckBox> checkboxservicelist;
	private ArrayList<Boolean> areaischecklist;
	private ArrayList<String> servicearea;
	
	private EditText address_et;
	
	/**
	 * Its onsite, online and shop flags are set to "1" or "0" by the service checkbox listeners.
	 */
	private ServiceInfo serviceInfo = new ServiceInfo();
	/**
	 * These three live in the pop-up dialog and feed the service area rows.
	 */
	private Spinner spinner_shen,spinner_shi,spinner_qu;
	/**
	 * These three live on the main layout and feed the shop address built in done().
	 */
	private Spinner main_shen_spn,main_shi_spn,main_qu_spn;
	private Button btn_finish,btn_cancel;
	/**
	 * Built once and shown for all three area rows; dialogaddressid tells the finish button which
	 * row to fill.
	 */
	private AlertDialog dialog;
	
	private View spinnerview;
	
	SoapObject request;
	SoapObject request1;
	SoapObject request2;
	SoapObject request3;
	
	/**
	 * Each list is replaced on every matching reply; getposition searches them when a saved shop
	 * address is restored.
	 */
	List<String> listsheng,listshi,listqu;
	
	private shengHandler shenghandler;
	private shiHandler shihandler;
	private quHandler quhandler;
	
	/**
	 * Stays 0 until a row is tapped; finishing the dialog with 0 matches no case, so no row text
	 * changes but the dialog still closes.
	 */
	private int dialogaddressid = 0;
	
	LinearLayout service_area_title;
	LinearLayout service_area_body;
	LinearLayout address_lo;
	
	/**
	 * 1 means edit mode, taken from the "boolean" extra; quHandler clears it after a few district
	 * replies.
	 */
	private int restore;
	
	/**
	 * Base ids taken from the first row of the last state or city reply; getshi and getqu add a
	 * spinner index to them.
	 */
	int firstStateId;
	int firstCityId;
	int mainFirstCityId;
	/**
	 * 0 before any pick, 1 after a dialog spinner pick, 2 after a main spinner pick.
	 */
	private int askingSet = 0; //监听spinner
	/**
	 * Counts district replies so restore can be cleared on the fourth one.
	 */
	private int san = 0;
	
	/**
	 * Dialog ids for onCreateDialog; AREA_DIALOG1 to 3 double as the values of dialogaddressid.
	 */
	static final int ALERT_DIALOG = 9;
	
	static final int AREA_DIALOG1 = 1;
	static final int AREA_DIALOG2 = 2;
	static final int AREA_DIALOG3 = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_service_methods_19);

		// /动态获取xml中的布局
		address_lo = (LinearLayout) findViewById(R.id.address_lo); //店铺地址布局
		service_area_title = (LinearLayout)findViewById(R.id.service_area_title); //服务区域标题布局
		service_area_body = (LinearLayout)findViewById(R.id.service_area_body); //服务区域内容布局
		address_et = (EditText)findViewById(R.id.address_et); //店铺地址详细地址
		tv_address1 = (TextView) findViewById(R.id.textview_address1); //服务地址
		tv_address2 = (TextView) findViewById(R.id.textview_address2);
		tv_address3 = (TextView) findViewById(R.id.textview_address3);
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn); //返回按钮
		
		// Inflated on its own, outside the activity layout, so the dialog below can host its
		// spinners and buttons.
		spinnerview = View.inflate(this,R.layout.city_dialog,null);
		spinner_shen = (Spinner)spinnerview.findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner)spinnerview.findViewById(R.id.spinner_shi);
		spinner_qu = (Spinner)spinnerview.findViewById(R.id.spinner_qu);
		btn_cancel = (Button)spinnerview.findViewById(R.id.button_cancel);
		btn_finish = (Button)spinnerview.findViewById(R.id.button_finish);
		
		main_shen_spn = (Spinner)findViewById(R.id.list_shen_spn);
		main_shi_spn = (Spinner)findViewById(R.id.list_shi_spn);
		main_qu_spn = (Spinner)findViewById(R.id.list_qu_spn);
		
		// Bound to the main looper so handleMessage runs on the UI thread and may set spinner
		// adapters.
		shenghandler = new shengHandler(getMainLooper());
		shihandler = new shiHandler(getMainLooper());
		quhandler = new quHandler(getMainLooper());
		
		// Not cancelable, so only the cancel and finish buttons inside spinnerview close it.
		dialog = new AlertDialog.Builder(this).setTitle("选择地区")
		  		 .setView(spinnerview).setCancelable(false).create();
		
		// Called after the handlers exist, since the reply is delivered to shenghandler, which
		// fills both state spinners.
		getsheng();
		
		bar_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		done = (TextView) findViewById(R.id.fl_navi_mid_tv);
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				responsePageData();
			}
		});
		
		checkbox_area1 = (CheckBox)findViewById(R.id.checkbox_area1);
		checkbox_area2 = (CheckBox)findViewById(R.id.checkbox_area2);
		checkbox_area3 = (CheckBox)findViewById(R.id.checkbox_area3);
		checkboxarealist = new ArrayList<CheckBox>();
		checkboxarealist.add(checkbox_area1);
		checkboxarealist.add(checkbox_area2);
		checkboxarealist.add(checkbox_area3);
		// The same rule holds for all three area rows: checked enables the row text and colors it
		// orange when an area was chosen, or black while it still shows the "编辑" placeholder;
		// unchecked disables it and grays it.
		checkbox_area1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					tv_address1.setEnabled(true);
					if(!tv_address1.getText().toString().trim().equals("编辑")){
						tv_address1.setTextColor(0xFFFF8800);
					}else{
						tv_address1.setTextColor(Color.BLACK);
					}
				}else{
					tv_address1.setEnabled(false);
					tv_address1.setTextColor(Color.GRAY);
				}
				
			}
		});
		checkbox_area2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					tv_address2.setEnabled(true);
					if(!tv_address2.getText().toString().trim().equals("编辑")){
						tv_address2.setTextColor(0xFFFF8800);
					}else{
						tv_address2.setTextColor(Color.BLACK);
					}
				}else{
					tv_address2.setEnabled(false);
					tv_address2.setTextColor(Color.GRAY);
				}
				
			}
		});
		checkbox_area3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					tv_address3.setEnabled(true);
					if(!tv_address3.getText().toString().trim().equals("编辑")){
						tv_address3.setTextColor(0xFFFF8800);
					}else{
						tv_address3.setTextColor(Color.BLACK);
					}
				}else{
					tv_address3.setEnabled(false);
					tv_address3.setTextColor(Color.GRAY);
				}
				
			}
		});
		checkbox_onsite = (CheckBox)findViewById(R.id.checkbox_onsite);
		checkbox_online = (CheckBox)findViewById(R.id.checkbox_online);
		checkbox_shop = (CheckBox)findViewById(R.id.checkbox_shop);
		checkboxservicelist = new ArrayList<CheckBox>();
		checkboxservicelist.add(checkbox_onsite);
		checkboxservicelist.add(checkbox_online);
		checkboxservicelist.add(checkbox_shop);
		
		tvaddresslist = new ArrayList<TextView>();
		tvaddresslist.add(tv_address1);
		tvaddresslist.add(tv_address2);
		tvaddresslist.add(tv_address3);
		// Onsite also shows or hides the whole service area section, whose rows only matter while
		// this is checked.
		checkbox_onsite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					serviceInfo.setOnsite_service("1");
					service_area_title.setVisibility(View.VISIBLE);
					service_area_body.setVisibility(View.VISIBLE);
				}else{
					serviceInfo.setOnsite_service("0");
					service_area_title.setVisibility(View.GONE);
					service_area_body.setVisibility(View.GONE);
				}
			}
		});
		checkbox_online.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					serviceInfo.setOnline_service("1");
				}else{
					serviceInfo.setOnline_service("0");
				}
			}
		});
		// Shop shows or hides the address layout that holds the main spinners and address_et.
		checkbox_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					address_lo.setVisibility(View.VISIBLE);
					serviceInfo.setShop_service("1");
				} else {
					address_lo.setVisibility(View.GONE);
					serviceInfo.setShop_service("0");
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
			}
		});
		// Fills the row picked in TvaddressListener with "state-city-district", e.g. "A-B-C", or
		// "A-B-" when no district list came back.
		btn_finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A spinner whose list has not come yet has no selected item: it counts as empty.
				String shenstr = spinner_shen.getSelectedItem() == null ? "" : spinner_shen.getSelectedItem().toString();
				String shistr = spinner_shi.getSelectedItem() == null ? "" : spinner_shi.getSelectedItem().toString();
				String qustr = spinner_qu.getSelectedItem() == null ? "" : spinner_qu.getSelectedItem().toString();
				// The state and city must not be empty. The district may be (a city without
				// districts leaves it so), and it is formatted as-is into "state-city-district".
				if(!shenstr.equals("")&&!shistr.equals("")){
					switch (dialogaddressid) {
					case AREA_DIALOG1:
						tv_address1.setText(String.format("%s-%s-%s", shenstr,shistr,qustr));
						tv_address1.setTextColor(0xFFFF8800);
						break;
					case AREA_DIALOG2:
						tv_address2.setText(String.format("%s-%s-%s", shenstr,shistr,qustr));
						tv_address2.setTextColor(0xFFFF8800);
						break;
					case AREA_DIALOG3:
						tv_address3.setText(String.format("%s-%s-%s", shenstr,shistr,qustr));
						tv_address3.setTextColor(0xFFFF8800);
						break;
					}
					dialog.dismiss();
				}else{
					Toast.makeText(SellServiceMethodsActivity.this,"请选择服务地区",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// Spinner selection also fires when a new adapter selects its first item, so loading a
		// state list chains into a city and then a district request.
		spinner_shen.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				askingSet = 1;
				getshi(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		spinner_shi.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				askingSet=1;
				getqu(arg2);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		tv_address1.setOnClickListener(new TvaddressListener());
		tv_address2.setOnClickListener(new TvaddressListener());
		tv_address3.setOnClickListener(new TvaddressListener());
		// Any value other than 1, including a missing extra, leaves the form blank.
		restore = getIntent().getIntExtra("boolean", 0);
		// 编辑状态
		if(restore == 1){ 
			// Codes come from done(): 0 checked, 1 unchecked, in checkboxservicelist order, so the
			// saved list must not be longer than three.
			ArrayList<Integer> ischecklist = Tapplication.methods.getServiceischeck();
			Log.i("sellmethodsize", ""+ischecklist.size());
			Log.i("sellmethodsize", ""+ischecklist.toString());
			Log.i("sellmethodsize", ""+Tapplication.methods.getServiceischeck().toString());
			for(int i = 0;i<ischecklist.size();i++){
				if(ischecklist.get(i)==0){
					// setChecked runs the listeners above, so shown sections and serviceInfo flags
					// follow the restored state.
					checkboxservicelist.get(i).setChecked(true);
				}
			}
			// Area rows are only restored when onsite service was restored as checked.
			if(checkboxservicelist.get(0).isChecked()==true){
				ArrayList<Boolean> cblist = Tapplication.methods.getAddressischeck();
				ArrayList<String> tvlist = Tapplication.methods.getServicearea();
				for(int i=0;i<tvlist.size();i++){
					// "N/A" marks a row that had no area chosen; it keeps its placeholder text.
					if(!tvlist.get(i).equals("N/A")){
						tvaddresslist.get(i).setText(tvlist.get(i));
					}
				}
				// Rows are checked after their text is set, so the checkbox listener sees real
				// text and colors it orange.
				for(int i=0;i<cblist.size();i++){
					if(cblist.get(i)){
						checkboxarealist.get(i).setChecked(true);
					}
				}
			}
			
		}
		// The main cascade marks askingSet as 2 so replies fill the main spinners and getqu uses
		// mainFirstCityId.
		main_shen_spn.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				askingSet = 2;
				getshi(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});	
		main_shi_spn.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				askingSet=2;
				getqu(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// A district pick needs no request; done() reads the selected item directly.
		main_qu_spn.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
	}
	/**
	 * Validates before saving: no method checked shows an error dialog; onsite wins over shop and
	 * needs at least one checked area row, and then the shop address is not checked; shop alone
	 * needs non-empty detail text; online alone saves at once.
	 */
	public void responsePageData(){
		if(checkbox_online.isChecked()==false&&checkbox_onsite.isChecked()==false&&checkbox_shop.isChecked()==false){
			new AlertDialog.Builder(this).setTitle("错误").setMessage("请选择服务方式")
			.setPositiveButton("确定", null).setCancelable(false).create().show();
		}else{
		if(checkbox_onsite.isChecked()){
			boolean b = false;
			for(CheckBox cb:checkboxarealist){
				if(cb.isChecked()){
					b = true;
					break;
				}
			}
			if(b){
				done();
				return;
			}else{
				Toast.makeText(this, "请选择服务方式", Toast.LENGTH_LONG).show();
				return;
			}
		}else if(checkbox_shop.isChecked()){
			if(address_et.getText().toString().equals("")){
				Toast.makeText(this, "请输入地址", Toast.LENGTH_LONG).show();
			}else{
				done();
			}
		}else{
			done();
		}
	}
	}
	/**
	 * Sets an empty result with SERVICE_METHODS_OK, copies every choice into Tapplication.methods,
	 * then closes.
	 */
	private void done(){
		Intent intent = new Intent();
		setResult(SellHubListingActivity.SERVICE_METHODS_OK, intent);
		ArrayList<Integer> serviceischeck = new ArrayList<Integer>();
		for(CheckBox cb:checkboxservicelist){
			if(cb.isChecked()){
				// 0 means checked and 1 means unchecked, in the order onsite, online, shop.
				// onCreate reads the same codes back when restore is 1.
				serviceischeck.add(0);
			}else{
			serviceischeck.add(1);
			}
		}
		// A row still showing "编辑" is saved as "N/A", which onCreate skips on restore.
		servicearea = new ArrayList<String>();
		for(TextView tv:tvaddresslist){
			if(!tv.getText().toString().trim().equals("编辑")){
				servicearea.add(tv.getText().toString().trim());
			}else{
				servicearea.add("N/A");
			}
		}
		areaischecklist = new ArrayList<Boolean>();
		for(CheckBox cb:checkboxarealist){
			if(cb.isChecked()){
				areaischecklist.add(true);
			}else{
				areaischecklist.add(false);
			}
		}
		// Stays "N/A" unless shop is checked with detail text; then it is
		// "state-city-district-detail", e.g. "A-B-C-Room 5", or "A-B--Room 5" when no district is
		// selected.
		String address = "N/A";
		if(checkbox_shop.isChecked()){
			if(!address_et.getText().toString().equals("")){
				address = main_shen_spn.getSelectedItem().toString()+"-";
				address += main_shi_spn.getSelectedItem().toString()+"-";
				address += main_qu_spn.getSelectedItem() == null ? "" : main_qu_spn.getSelectedItem().toString();
				address += "-"+address_et.getText().toString();
			}
		}
		// These four values are exactly what onCreate and quHandler read back when restore is 1.
		Tapplication.methods.setServiceischeck(serviceischeck);//发布物品列表中服务连选中情况设置
		Tapplication.methods.setServicearea(servicearea);//服务地区值设置
		Tapplication.methods.setAddressischeck(areaischecklist);//服务地区是否被选中设置
		Tapplication.methods.setAddress(address);//店铺地址设置
		Tapplication.wanzhen[5] = 1;
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class SpinnerAdapter extends ArrayAdapter<String>{
		Context context;
		ArrayList<String> items = new ArrayList<String>();

		public SpinnerAdapter(final Context context, 
				final int textViewResourceId,  ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}
		@Override
		public View getDropDownView(final int position, final View convertView,
				  final ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				final LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh row is inflated only when no recycled view is passed in.
				row=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
				}

			final TextView tv = (TextView) row.findViewById(android.R.id.text1);
		     tv.setText(items.get(position).toString());
		     tv.setTextColor(Color.BLACK);
		     tv.setTextSize(13);
		     tv.setWidth(110);
		     tv.setLines(1);
		     tv.setEllipsize(TextUtils.TruncateAt.END);
		     return row;
		 }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner reuses the drop-down rendering so both look alike.
			return getDropDownView(position, convertView, parent);
		}
	}
	/**
	 * For AREA_DIALOG1 to 3, builds a text-input dialog whose OK button writes the typed text into
	 * the label of the matching area checkbox; ALERT_DIALOG gives a plain message dialog, and any
	 * other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {  
        Dialog d = null; 
      
        // A new input view is inflated per call, so each dialog id owns its own EditText.
        View v = this.getLayoutInflater().inflate(R.layout.dialog_edittext, null); 
        AlertDialog.Builder b = new AlertDialog.Builder(this);  
        b.setTitle("编辑服务区域");
        b.setView(v); 
        // Final so the OK listeners below can capture it and read it when pressed.
        final EditText addr = (EditText) v.findViewById(R.id.dialog_edittext);
        switch (id) {  
       
        case AREA_DIALOG1:  
        	b.setPositiveButton(R.string.confirm, 
        			new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户按下OK按钮执行这里 */
                        	checkbox_area1.setText(addr.getText().toString());
                        }
                    });
        	b.setNegativeButton(R.string.cancel, 
        			new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户取消 */
                        }
                    });
        	d = b.create(); 
        	break;  
        case AREA_DIALOG2:  
        	b.setPositiveButton(R.string.confirm, 
        			new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户按下OK按钮执行这里 */
                        	checkbox_area2.setText(addr.getText().toString());
                        }
                    });
        	b.setNegativeButton(R.string.cancel, 
        			new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户取消 */ 
                        }
                    });  
        	d = b.create(); 
        	break;  
        case AREA_DIALOG3:  
        	b.setPositiveButton(R.string.confirm, 
        			new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户按下OK按钮执行这里 */
                        	checkbox_area3.setText(addr.getText().toString());
                        }
                    });
        	b.setNegativeButton(R.string.cancel, 
        			new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* 用户取消 */ 
                        }
                    });  
        	d = b.create(); 
        	break;  
        case ALERT_DIALOG:  
        	d = new AlertDialog.Builder(this)
            .setMessage("Preferences is required.")
            .setNegativeButton(
            		R.string.ok, 
            		new DialogInterface.OnClickListener() {
                        public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        }
                    }).create();
        	break;
        }
        return d;
    }
	
	/*
	 * 获取省
	 */
	private void getsheng(){
		// Asks for every state of a fixed country id; the reply goes to shenghandler.
		request1 = new SoapObject("http://biz.com/",
				"getStatesByCountryId");
		request1.addProperty("countryId", 45);
		request1.addProperty("languageType", true);
			
		// The request is handed over with its handler, endpoint, namespace and method name, and
		// the reply arrives later as a Message.
		new HttpConnectNoPagerUtil(SellServiceMethodsActivity.this,
				shenghandler, URL1, null, null,null, null, request1,
				"http://biz.com/", "getStatesByCountryId");
	}
	/*
	 * 获取市
	 */
	private void getshi(int position){
		
			// Serves both cascades, since one state list fills both state spinners and they share
			// firstStateId.
			request2 = new SoapObject("http://biz.com/",
					"getCitysByStateId");
			// The state id is computed, not looked up: it assumes state ids run consecutively from
			// the first id in the last state response. For example, if firstStateId is 10 and
			// position 3 is picked, stateId 13 is sent.
			request2.addProperty("stateId", firstStateId+position);
			request2.addProperty("languageType", true);
			new HttpConnectNoPagerUtil(SellServiceMethodsActivity.this,
				shihandler, URL1, null, null,null, null, request2,
				"http://biz.com/", "getCitysByStateId");			
	}
	
	/*
	 * 获取区
	 */
	private void getqu(int position){
		
			// Called for a city pick in either cascade; askingSet was set just before by the
			// calling listener.
			request3 = new SoapObject("http://biz.com/",
					"getDistrictsByCityId");	
			System.out.println("shiposition" + (firstCityId+position));
			// The same rule applies to cities: cityId is the first city id of the last city
			// response for the asking set (firstCityId for the dialog, mainFirstCityId for the shop
			// address) plus the picked index. For example, if that base is 200 and position 2 is
			// picked, cityId 202 is sent.
			request3.addProperty("cityId", (askingSet == 2 ? mainFirstCityId : firstCityId)+position);
			request3.addProperty("languageType", true);
			new HttpConnectNoPagerUtil(SellServiceMethodsActivity.this,
				quhandler, URL1, null, null,null, null, request3,
				"http://biz.com/", "getDistrictsByCityId");
	}
	
	/**
	 * Returns the index of the first exact match, or -1 when the text is absent or the list is
	 * empty; e.g. "B" in ["A","B","C"] gives 1.
	 */
	private int getposition(String str,List<String> list){
		int posi = -1;
		for(int i =0 ;i <list.size();i++){
			if(list.get(i).equals(str)){
				Log.i("sellmethod kko",str);
				posi= i; 
			break;
			}
		}
		return posi;
	}
	/**
	 * Records which area row was tapped, then shows the shared dialog, whose spinners keep their
	 * last choices.
	 */
	class TvaddressListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.textview_address1:
				dialogaddressid = AREA_DIALOG1;
				break;
			case R.id.textview_address2:
				dialogaddressid = AREA_DIALOG2;
				break;
			case R.id.textview_address3:
				dialogaddressid = AREA_DIALOG3;
				break;
			}
			dialog.show();
		}
		
	}
	/**
	 * Turns a district reply into a spinner list for the cascade that asked last, and during
	 * restore pushes the saved shop address back into the main spinners.
	 */
	class quHandler extends Handler{
		public quHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				// Replaced before parsing, so a failed reply leaves an empty list here.
				listqu = new ArrayList<String>();
				
				String regResult = ((SoapObject) msg.obj).getProperty(0)
						.toString();
				System.out.println("qumsg.toString()" + msg.toString());

				// The service sends "[{}]" when it has no rows; then the spinner that asked is
				// left without districts.
				if (!regResult.equals("[{}]")) {
					System.out.println("qu data have data ");
					JSONArray array = new JSONArray(regResult);
					// A prompt entry goes first, so reply row i sits at spinner position i + 1;
					// state and city lists have no such entry.
					listqu.add("选择");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						listqu.add(obj.getString("districtName"));
					}

					ArrayAdapter<String> adapterqu = new ArrayAdapter<String>(
							SellServiceMethodsActivity.this, 
							android.R.layout.simple_spinner_item, listqu);
					// askingSet records which spinner set last asked for data: 1 means the dialog
					// spinners, 2 means the shop address spinners. The reply fills whichever set
					// wrote it last. Any other value leaves both unchanged.
					if (askingSet == 1) {
						spinner_qu.setAdapter(adapterqu); // 将adapterqu添加到spinner_qu中
					} else if (askingSet == 2) {
						main_qu_spn.setAdapter(adapterqu); // 将adapterqu添加到main_qu_spn中
					}
					// restore is cleared on the fourth district reply. From then on the saved shop
					// address is no longer pushed back into the spinners, so restoring can only
					// happen on the first three replies.
					if(san==3){
						restore=0;
					}else{
						san ++;
					}

					
					// Restoring needs edit mode, the shop checkbox (index 2) checked and a saved
					// address.
					if (restore==1 && checkboxservicelist.get(2)
							.isChecked()&& Tapplication.methods.getAddress()!=null) {
						String address =Tapplication.methods.getAddress();
						// The saved address must have the form state-city-district-detail, as
						// built in done(). Indexes 0 to 2 are read directly. The detail is the
						// last piece and keeps any "-" of its own. A missing piece throws, and
						// the catch below swallows it.
						String[] shopaddress = address.split("-", 4);
						

						// Changing a main spinner's selection fires its listener, which asks for
						// the next level again, so more replies follow; san limits how many of
						// them restore.
						address_et.setText(shopaddress[shopaddress.length-1]);
						main_shen_spn.setSelection(getposition(shopaddress[0], listsheng));
						main_shi_spn.setSelection(getposition(shopaddress[1], listshi));
						main_qu_spn.setSelection(getposition(shopaddress[2], listqu));
						Log.i("sellmethoddd ", "kouhj");
					}

				} else {
					System.out.println("no shuju");
					// With no districts, the asking set's district spinner loses its adapter, so
					// its selected item becomes null.
					if (askingSet == 1) {
						spinner_qu.setAdapter(null);
					} else if (askingSet == 2) {
						main_qu_spn.setAdapter(null);
					}
				}

			} catch (Exception e) {
				// Bad JSON, missing keys or an unexpected msg.obj end here; the error is printed
				// and the spinners stay as they were.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Turns a city reply into the city spinner of the asking set and stores that set's base city
	 * id for getqu.
	 */
	class shiHandler extends Handler{
		public shiHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				listshi = new ArrayList<String>();
				
				String regResult = ((SoapObject) msg.obj).getProperty(0)
						.toString();
				System.out.println("shimsg.toString()" + msg.toString());

				// On "[{}]" nothing changes, so the asking set keeps its earlier city list.
				if (!regResult.equals("[{}]")) {
					System.out.println("have data ");
					JSONArray array = new JSONArray(regResult);
					JSONObject obj1 = array.getJSONObject(0);
					// This first cityId becomes the base added to a spinner index in getqu(). It
					// changes with every city reply of the same spinner set.
					if (askingSet == 2) {
						mainFirstCityId = Integer.valueOf(obj1.getString("cityId"));
					} else {
						firstCityId = Integer.valueOf(obj1.getString("cityId"));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						listshi.add(obj.getString("cityName"));
					}

					ArrayAdapter<String> adaptershi = new ArrayAdapter<String>(
							SellServiceMethodsActivity.this, 
							android.R.layout.simple_spinner_item, listshi);
					if (askingSet ==1) {
						spinner_shi.setAdapter(adaptershi); // 将adaptershi添加到spinner_shi中
					} else if (askingSet == 2) {
						main_shi_spn.setAdapter(adaptershi); // 将adaptershi添加到main_shi_spn中
					}

				} else {
					System.out.println("no shuju");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Fills both state spinners from one reply with one shared adapter and stores the base state
	 * id used by getshi.
	 */
	class shengHandler extends Handler{
		public shengHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				listsheng = new ArrayList<String>();
				
				String regResult = ((SoapObject) msg.obj).getProperty(0)
						.toString();
				System.out.println("shengmsg.toString()" + msg.toString());

				if (!regResult.equals("[{}]")) {
					System.out.println("have data ");
					JSONArray array = new JSONArray(regResult);
					JSONObject obj1 = array.getJSONObject(0);
					// Taken from row 0 only; getshi assumes the next rows follow on from it.
					firstStateId =Integer.valueOf(obj1.getString("stateId")); 
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						listsheng.add(obj.getString("stateName"));
					}

					ArrayAdapter<String> adaptersheng = new ArrayAdapter<String>(
							SellServiceMethodsActivity.this, 
							android.R.layout.simple_spinner_item, listsheng);
					spinner_shen.setAdapter(adaptersheng); // 将adaptersheng添加到spinner_shen中
					
					main_shen_spn.setAdapter(adaptersheng); // 将adaptersheng添加到main_shen_spn中

				} else {
					System.out.println("no shuju");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
