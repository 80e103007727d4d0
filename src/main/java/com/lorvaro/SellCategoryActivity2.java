/*
 * Runs a three-level category picker backed by a SOAP web service, returning or forwarding the
 * chosen category. Each level is a spinner over a name list, with a parallel id list at the same
 * indexes; level 2 also keeps a per-entry flag saying whether a third level exists. Picking an
 * entry at one level clears the next level's lists and requests its children; the reply handler
 * refills the lists and notifies the adapter. On confirm, the selected positions and all lists go
 * into static fields of Tapplication. When the screen is opened again with "savevalues" not equal
 * to 1, those fields are read back instead of fetching level 1.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SellCategoryActivity2 extends BaseActivity {
	//公共变量
	private static final String URL=SoapRequestParameters.COMMON_URL + "CategoryBiz";
	/**
	 * Set just before each request and passed both as the SOAP method name and to
	 * HttpConnectNoPagerUtil, so it always names the query issued most recently.
	 */
	private static String METHODNAME="";
	//获取控件对象
	private ImageView fl_navi_left_btn;
	private TextView fl_navi_mid_tv;
	private Spinner spinner_item1,spinner_item2,spinner_item3;
	//spinner数据源
	private ArrayList<String> serviceList_item1,serviceList_item2,serviceList_item3;
	/**
	 * Each id list runs parallel to the name list of the same level: index i of serviceList_itemN
	 * names the entry whose id is at index i of serviceidList_itemN. Index 0 is always the "选择"
	 * placeholder, so listeners look up ids by spinner position.
	 */
	private ArrayList<Integer> serviceidList_item1,serviceidList_item2,serviceidList_item3;
	/**
	 * One is_leaf value per level-2 entry, at the same indexes as serviceList_item2. A value of 0
	 * means the entry has a third level, which enables spinner 3 and triggers a fetch; the
	 * placeholder always gets 1.
	 */
	private ArrayList<Integer> visiblyList_item2;
	//数据接收变量
	private String groupname_item1,groupname_item2,groupname_item3;
	/**
	 * Scratch fields holding the entry currently being parsed in a reply loop. Each is overwritten
	 * for every JSON element.
	 */
	private int groupid_item1,groupid_item2,groupid_item3;
	private int is_leaf_item2;
	//spinner适配器
	private SpinnerAdapter itemadapter1,itemadapter2,itemadapter3;
	/**
	 * Id of the entry last selected at each level. Levels 1 and 2 are passed as "pid" to the next
	 * query.
	 */
	private int id_item1,id_item2,id_item3;
	private int position1=1000,position2=1000,position3=1000;
	//判断是由TitlewithStart调用(fromvalue=1)还是其它界面调用，用于返回和确定时的跳转
	private int fromvalue;
	//判断是否已经有值了，panduan=1为没值
	private int panduan;
	//TitlewithStart传入的判断，非0时显示传入的分类名
	private int pandig ;
	/**
	 * Counts getView calls while the passed-in "catename" is still shown. It is shared by all
	 * three adapters.
	 */
	private int cishuo=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_category_11_2);
		// The lists must exist before setView runs, because the adapters are built over these
		// exact list objects.
		Intent i=getIntent();
		panduan=i.getIntExtra("savevalues", 1);
		fromvalue=i.getIntExtra("fromvalue", 0);
		pandig =i.getIntExtra("pandig", 0);
		// 1, the default, means nothing was saved, so fresh placeholder lists are built. Any other
		// value restores the lists saved by an earlier confirm.
		if (panduan==1) {
			initvalue();
		}else {
			setvalue();
		}
		setView();
		//判断是否是选择过的
		if (panduan==1) {
			setData_item1();
		}else {
			setselected();
		}
		setListener();
	}
	//设置选中的item
	private void setselected() {
		// Reads the three positions the confirm button stored, in level order, so it needs at
		// least three entries in Tapplication.categoryposition.
		spinner_item1.setSelection(Tapplication.categoryposition.get(0));
		spinner_item2.setSelection(Tapplication.categoryposition.get(1));
		spinner_item3.setSelection(Tapplication.categoryposition.get(2));
	}
	private void setvalue() {
		Log.i("dev gto 5", Tapplication.serviceidList.size()+"");
		 // Index 0, 1 and 2 of each saved list-of-lists correspond to levels 1, 2 and 3, matching
		 // the order in which the confirm button adds them.
		 serviceidList_item1=Tapplication.serviceidList.get(0);
		 Log.i("iditem1", serviceidList_item1.size()+"");
		 serviceidList_item2=Tapplication.serviceidList.get(1);
		 Log.i("iditem2", serviceidList_item2.size()+"");
		 serviceidList_item3=Tapplication.serviceidList.get(2);
		 Log.i("iditem3", serviceidList_item3.size()+"");
		 visiblyList_item2=Tapplication.visiblyList_item2;
		 Log.i("visiblylist", visiblyList_item2.size()+"");
		 serviceList_item1=Tapplication.serviceList.get(0);
		 Log.i("item1", serviceList_item1.size()+"");
		 serviceList_item2=Tapplication.serviceList.get(1);
		 Log.i("item2", serviceList_item2.size()+"");
		 serviceList_item3=Tapplication.serviceList.get(2);
		 Log.i("item3", serviceList_item3.size()+"");
		 Log.i("setvaluetime", System.currentTimeMillis()+"");
	}
	//初始化item
	private void initvalue() {
		//初始化数据源
		serviceidList_item1 = new ArrayList<Integer>();
		serviceidList_item2 = new ArrayList<Integer>();
		serviceidList_item3 = new ArrayList<Integer>();
		visiblyList_item2 = new ArrayList<Integer>();
		//初始化数据源
		serviceList_item1 = new ArrayList<String>();
		serviceList_item2 = new ArrayList<String>();
		serviceList_item3 = new ArrayList<String>();
		//初始化数据
		serviceList_item1.add("选择");
		serviceList_item2.add("选择");
		//保证list中有个值
		serviceList_item3.add("选择");
		// Placeholder ids keep the id lists the same length as the name lists. Level 3 uses 0
		// here, while its reply handler later uses 1.
		serviceidList_item1.add(1);
		serviceidList_item2.add(1);
		//给第二级可见数据初始化默认值，0-list3可见，1不可见
		visiblyList_item2.add(1);
		//保证list中有个值
		serviceidList_item3.add(0);
	}
	//初始化item1数据，即第一级分类
	private void setData_item1() {
		try {
			//获取Webservice服务
			METHODNAME="queryFirstCate";
			CategoryListHandler_item1 myhandler =new CategoryListHandler_item1(Looper.getMainLooper());
			SoapObject request =new SoapObject("http://biz.com/", METHODNAME);  
			// The request is dispatched by the utility; its outcome comes back through myhandler's
			// handleMessage on the main looper.
			new HttpConnectNoPagerUtil(SellCategoryActivity2.this, myhandler, URL, null, null, null, null, request, "http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//一级分类handler
	class CategoryListHandler_item1 extends Handler{
		public CategoryListHandler_item1(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries a SoapObject reply to parse, and what 2 only shows a short toast; any
			// other value is ignored.
			switch (msg.what) {
			case 1:
				try {
					//解析服务器返回数据msg.obj
					SoapObject object = (SoapObject) msg.obj;
					// Property 0 holds JSON text such as [{"name":"A","id":5}], which appends "A"
					// to the names and 5 to the ids at the same index.
					SoapPrimitive object2 = (SoapPrimitive) object.getProperty(0);
					JSONArray jsonarray=new JSONArray(object2.toString());
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject=jsonarray.getJSONObject(i);
						groupname_item1=jsonobject.getString("name");
						groupid_item1=jsonobject.getInt("id");
						Log.i("groupname:", groupname_item1);
						Log.i("groupid:", groupid_item1+"");
						serviceList_item1.add(groupname_item1);
						serviceidList_item1.add(groupid_item1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//notify适配器更新数据
				itemadapter1.notifyDataSetChanged();
				break;
			case 2:
				// Nothing is added, so spinner 1 keeps only its placeholder.
				Toast.makeText(SellCategoryActivity2.this, "无", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}
	//设置点击监听，并进行初始化数据
	private void setListener() {
		Log.i("time1", System.currentTimeMillis()+"");
		Log.i("dev gto 15", Tapplication.serviceidList.size()+"");
		spinner_item1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the placeholder. For example, picking position 2 of ["选择","A","B"]
				// reads serviceidList_item1.get(2) as the pid for level 2.
				if (arg2!=0) {
					//清除spinner2的数据
					serviceList_item2.clear();
					visiblyList_item2.clear();
					// All three level-2 lists are emptied together, so they stay aligned until the
					// reply adds the placeholder and the children.
					serviceidList_item2.clear();
					//设置item2可用
					spinner_item2.setEnabled(true);
					//获取一级分类id
					id_item1=serviceidList_item1.get(arg2);
					//一级分类id传到方法中，初始化二级分类
					setData_item2(id_item1);
				}else {
					//设置item2禁用
					spinner_item2.setEnabled(false);
					//自动选择"选择"项
					spinner_item2.setSelection(0);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				//默认禁用
				spinner_item2.setEnabled(false);
			}
		});
		Log.i("time2", System.currentTimeMillis()+"");
		spinner_item2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The flag list is empty between clearing and the level-2 reply, and the size
				// check skips that window.
				if (visiblyList_item2 != null) {
					if (visiblyList_item2.size() != 0) {
						// An entry whose flag is 0 has children, so level 3 is cleared and
						// requested with this entry's id. Any other value disables spinner 3 and
						// moves it back to its placeholder.
						if (visiblyList_item2.get(arg2)==0) {
							//清除spinner3数据
							serviceList_item3.clear();
							serviceidList_item3.clear();
							//item3激活使用
							spinner_item3.setEnabled(true);
							//获取二级id
							id_item2=serviceidList_item2.get(arg2);
							//二级id传入方法初始化三级分类数据
							setData_item3(id_item2);
						}else {
							//item3禁用
							spinner_item3.setEnabled(false);
							//自动选择"选择"项
							spinner_item3.setSelection(0);
						}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				//item3禁用
				spinner_item3.setEnabled(false);
			}
		});
		Log.i("time3", System.currentTimeMillis()+"");
		spinner_item3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Only records the id; nothing is fetched below level 3.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//获取第三分类id
				id_item3=serviceidList_item3.get(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//title返回按钮
		fl_navi_left_btn.setOnClickListener(new View.OnClickListener() {
			// When opened from StartwithTitle (fromvalue 1), cancelling reopens it with the
			// original title and init set to 1. In every case this screen finishes.
			@Override
			public void onClick(View v) {
				//如果是从TitlewithStart进来的，点击取消，返回TitlewithStart
				if (fromvalue==1) {
					//新建TitlewithStart intent
					Intent to =new Intent(SellCategoryActivity2.this,StartwithTitle.class);
					//传送的数据(你选中的标题分类)
					to.putExtra("title", getIntent().getStringExtra("title"));
					to.putExtra("init", 1);
					startActivity(to);
				}
				finish();
			}
		});
		//确定按钮
		fl_navi_mid_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// To confirm, level 1 must not be the placeholder. If the chosen level-2 entry has
				// a third level, level 3 must also be chosen. Otherwise level 2 must be chosen. A
				// level whose reply has not come (its lists are still cleared) counts as not chosen.
				if (spinner_item1.getSelectedItemPosition()!=0) {
					//如果第二级分类不是叶子，则第三个分类存在
					int position=spinner_item2.getSelectedItemPosition();
					// A position past the flag list's end happens while a level-2 reply is
					// pending; it falls to the leaf branch, where the same size test rejects it.
					if (position<visiblyList_item2.size() && visiblyList_item2.get(position)==0) {
						// Position 0 is the placeholder, and a position beyond the id list means
						// the level-3 reply has not arrived.
						if (spinner_item3.getSelectedItemPosition()!=0 && spinner_item3.getSelectedItemPosition()<serviceidList_item3.size()) {
							//新建intent传递数据
							Intent intent =new Intent();
							//获取品类的String(name)
							String categorytext=spinner_item1.getSelectedItem().toString()+"-"+spinner_item2.getSelectedItem().toString()+"-"+spinner_item3.getSelectedItem().toString();
							intent.putExtra("categoryStr", categorytext);
							// The saved category id is always the deepest level chosen, here level
							// 3.
							Tapplication.categoryid=serviceidList_item3.get(spinner_item3.getSelectedItemPosition());
							Log.i("dev categoryid", Tapplication.categoryid+"");
							//存储三个itemSpinner的选中位置集合
							Tapplication.categoryposition.clear();
							// The three Tapplication collections are emptied before the adds, so
							// each always holds exactly three entries in level order for setvalue
							// and setselected to read.
							Tapplication.serviceidList.clear();
							Tapplication.serviceList.clear();
							Tapplication.categoryposition.add(spinner_item1.getSelectedItemPosition());
							Tapplication.categoryposition.add(spinner_item2.getSelectedItemPosition());
							Tapplication.categoryposition.add(spinner_item3.getSelectedItemPosition());
							//存储三个item的serviceIDlist集合
							Tapplication.serviceidList.add(serviceidList_item1);
							Tapplication.serviceidList.add(serviceidList_item2);
							Tapplication.serviceidList.add(serviceidList_item3);
							//存储三个item的serviceList集合
							Tapplication.serviceList.add(serviceList_item1);
							Tapplication.serviceList.add(serviceList_item2);
							Tapplication.serviceList.add(serviceList_item3);
							//visiblyList_item2
							Tapplication.visiblyList_item2=visiblyList_item2;
							//fromvalue==0时返回结果给调用界面，fromvalue==1时去往SellHubListing
							if (fromvalue==0) {
								//设置result和intent
								setResult(SellHubListingActivity.CATEGORY_OK, intent);
								// Marks index 1 of Tapplication.wanzhen as done before the result
								// is returned.
								Tapplication.wanzhen[1]=1;
								finish();
							}else if (fromvalue==1) {
								//新建intent去往SellHubListing
								intent.setClass(SellCategoryActivity2.this, SellHubListingActivity.class);
								//传送的数据(你选中的标题)
								intent.putExtra("title", getIntent().getStringExtra("title"));
								//传送的数据(品类cgid)
								intent.putExtra("cid", Tapplication.categoryid);
								startActivity(intent);
								//表示品类已选择完成
								Tapplication.wanzhen[1]=1;
								finish();
							}
						}else {
							Toast.makeText(SellCategoryActivity2.this, "请选择三级菜单", Toast.LENGTH_SHORT).show();
						}
					}else {
						// Used when the chosen level-2 entry has no third level; position 0 would
						// be the placeholder.
						if (position!=0 && position<visiblyList_item2.size()) {
							//新建intent传递数据
							Intent intent =new Intent();
							//获取品类的String(name)
							String categorytext=spinner_item1.getSelectedItem().toString()+"-"+spinner_item2.getSelectedItem().toString();
							intent.putExtra("categoryStr", categorytext);
							// With no third level, the level-2 id becomes the category id.
							Tapplication.categoryid=serviceidList_item2.get(spinner_item2.getSelectedItemPosition());
							Log.i("dev categoryid", Tapplication.categoryid+"");
							//存储三个itemSpinner的选中位置集合
							Tapplication.categoryposition.clear();
							Tapplication.serviceidList.clear();
							Tapplication.serviceList.clear();
							Tapplication.categoryposition.add(spinner_item1.getSelectedItemPosition());
							Tapplication.categoryposition.add(spinner_item2.getSelectedItemPosition());
							// Spinner 3's position is stored even when unused, so restoring always
							// finds three positions.
							Tapplication.categoryposition.add(spinner_item3.getSelectedItemPosition());
							//存储三个item的serviceIDlist集合
							Tapplication.serviceidList.add(serviceidList_item1);
							Tapplication.serviceidList.add(serviceidList_item2);
							Tapplication.serviceidList.add(serviceidList_item3);
							//存储三个item的serviceList集合
							Tapplication.serviceList.add(serviceList_item1);
							Tapplication.serviceList.add(serviceList_item2);
							Tapplication.serviceList.add(serviceList_item3);
							//visiblyList_item2
							Tapplication.visiblyList_item2=visiblyList_item2;
							//fromvalue==0时返回结果给调用界面，fromvalue==1时去往SellHubListing
							if (fromvalue==0) {
								//设置result和intent
								setResult(SellHubListingActivity.CATEGORY_OK, intent);
								Tapplication.wanzhen[1]=1;
								finish();
							}else if (fromvalue==1) {
								//新建intent去往SellHubListing
								intent.setClass(SellCategoryActivity2.this, SellHubListingActivity.class);
								//传送的数据(你选中的标题)
								intent.putExtra("title", getIntent().getStringExtra("title"));
								//传送的数据(品类cgid)
								intent.putExtra("cid", Tapplication.categoryid);
								startActivity(intent);
								//表示品类已选择完成
								Tapplication.wanzhen[1]=1;
								finish();
							}
						}else {
							//选择二级菜单提示
							Toast.makeText(SellCategoryActivity2.this, "请选择二级菜单", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(SellCategoryActivity2.this, "请选择一级菜单", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	//初始化item3数据，即第三级分类
	protected void setData_item3(int pid) {
		// Level 3 is requested with the chosen level-2 id as "pid"; the reply goes to
		// CategoryList3Handler.
		try {
			//获取Webservice服务
				METHODNAME="queryThirdCate";
				CategoryList3Handler myhandler =new CategoryList3Handler(Looper.getMainLooper());
				SoapObject request =new SoapObject("http://biz.com/", METHODNAME);  
				request.addProperty("pid", pid);
				new HttpConnectNoPagerUtil(SellCategoryActivity2.this, myhandler, URL, null, null, null, null, request, "http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class CategoryList3Handler extends Handler{
		public CategoryList3Handler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					SoapObject object = (SoapObject) msg.obj;
					SoapPrimitive object2 = (SoapPrimitive) object.getProperty(0);
					Log.i("soapResult:", object2.toString());
					JSONArray jsonarray =new JSONArray(object2.toString());
					// The placeholder is added only after the text parses as a JSON array, so an
					// unparsable reply leaves the level-3 lists empty.
					serviceList_item3.add("选择");
					serviceidList_item3.add(1);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject =jsonarray.getJSONObject(i);
						groupname_item3=jsonobject.getString("name");
						groupid_item3=jsonobject.getInt("id");
						Log.i("groupname:", groupname_item3);
						Log.i("groupid:", groupid_item3+"");
						serviceList_item3.add(groupname_item3);
						serviceidList_item3.add(groupid_item3);
					}
					//notify 适配器更新数据
					itemadapter3.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(SellCategoryActivity2.this, "无", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}
	//初始化item2数据，即第二级分类
	protected void setData_item2(final int pid) {
		try {
			//获取Webservice服务
			METHODNAME="querySecondCate";
			CategoryList2Handler myhandler =new CategoryList2Handler(Looper.getMainLooper());
			SoapObject request =new SoapObject("http://biz.com/", METHODNAME);  
			// The level-1 id is sent as "pid"; the reply fills level 2 through
			// CategoryList2Handler.
			request.addProperty("pid", pid);
			new HttpConnectNoPagerUtil(SellCategoryActivity2.this, myhandler, URL, null, null, null, null, request, "http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//SecondCategory Handler
	class CategoryList2Handler extends Handler{
		public CategoryList2Handler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					SoapObject object = (SoapObject) msg.obj;
					SoapPrimitive object2 = (SoapPrimitive) object.getProperty(0);
					Log.i("soapResult:", object2.toString());
					JSONArray jsonarray =new JSONArray(object2.toString());
                    // Placeholder name, id and flag are added together, so all three lists stay
                    // the same length; flag 1 keeps spinner 3 off at position 0.
                    serviceList_item2.add("选择");
                    serviceidList_item2.add(1);
                    visiblyList_item2.add(1);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject =jsonarray.getJSONObject(i);
						groupname_item2=jsonobject.getString("name");
						groupid_item2=jsonobject.getInt("id");
						is_leaf_item2=jsonobject.getInt("is_leaf");
						Log.i("groupname:", groupname_item2);
						Log.i("groupid:", groupid_item2+"");
						serviceList_item2.add(groupname_item2);
						serviceidList_item2.add(groupid_item2);
						// is_leaf is stored as given, and the level-2 listener treats only 0 as
						// having a third level.
						visiblyList_item2.add(is_leaf_item2);
					}
					//notify适配器更新数据
					itemadapter2.notifyDataSetChanged();
					//如果第一次进入判断panduan=1，修改3级别分类默认选项
					if (panduan==1) {
						//清除3级别分类默认数据
						serviceList_item3.clear();
						// On a fresh start, level 3 is reset to the bare placeholder each time
						// level 2 reloads. A restored screen skips this and keeps its saved
						// level-3 entries.
						serviceidList_item3.clear();
						//默认选项
						serviceList_item3.add("选择");
						serviceidList_item3.add(1);
						//适配器notify更新数据
						itemadapter3.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(SellCategoryActivity2.this, "无服务", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	//初始化layout并把spinner设置进去
	private void setView() {
		//获取控件对象
		fl_navi_left_btn=(ImageView) findViewById(R.id.fl_navi_left_btn);
		// Binds the views and wraps each level's name list in its own adapter.
		fl_navi_mid_tv=(TextView)findViewById(R.id.fl_navi_mid_tv);
		spinner_item1=(Spinner) findViewById(R.id.spinner_item1);
		spinner_item2=(Spinner) findViewById(R.id.spinner_item2);
		spinner_item3=(Spinner) findViewById(R.id.spinner_item3);
		//新建适配器
		Log.i("dev gto 6", Tapplication.serviceidList.size()+"");
		Log.i("dev gto ugo10", serviceList_item1.toString());
		// The adapter reads from the list passed in, so later add and clear calls on the list only
		// appear after notifyDataSetChanged.
		itemadapter1=new SpinnerAdapter(SellCategoryActivity2.this, android.R.layout.simple_spinner_item, serviceList_item1);
		Log.i("dev gto 7", Tapplication.serviceidList.size()+"");
		spinner_item1.setAdapter(itemadapter1);
		Log.i("dev gto 8", Tapplication.serviceidList.size()+"");
		itemadapter2 =new SpinnerAdapter(SellCategoryActivity2.this, android.R.layout.simple_spinner_item, serviceList_item2);
		Log.i("dev gto ugo20", serviceList_item2.toString());
		Log.i("dev gto 9", Tapplication.serviceidList.size()+"");
		spinner_item2.setAdapter(itemadapter2);
		Log.i("dev gto 10", Tapplication.serviceidList.size()+"");
		itemadapter3 =new SpinnerAdapter(SellCategoryActivity2.this, android.R.layout.simple_spinner_item, serviceList_item3);
		Log.i("dev gto ugo30", serviceList_item3.toString());
		Log.i("dev gto 11", Tapplication.serviceidList.size()+"");
		spinner_item3.setAdapter(itemadapter3);
		Log.i("dev gto 12", Tapplication.serviceidList.size()+"");
		//控制item的使能
		spinner_item2.setEnabled(false);
		spinner_item3.setEnabled(false);
		// Spinners 2 and 3 start disabled; they are enabled only when the caller passed
		// "savevalues" equal to 2.
		if (panduan==2) {
			spinner_item2.setEnabled(true);
			spinner_item3.setEnabled(true);
		}
	}
	/**
	 * Renders each spinner row as centered black 13-size text, 110 wide, cut to two lines with a
	 * trailing ellipsis.
	 */
	class SpinnerAdapter extends ArrayAdapter<String>{
		ArrayList<String> items=new ArrayList<String>();
		Context context;
		public SpinnerAdapter(Context context, int textViewResourceId,ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			// Keeps the caller's list, so items and the adapter's own data are the same list
			// object.
			items=objects;
			this.context=context;
		}
		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			// A recycled row is reused and only its text and styling are reset.
			if (convertView==null) {
				LayoutInflater inflater=LayoutInflater.from(context);
				convertView=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv=(TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items.get(position).toString());
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(13);
			tv.setWidth(110);
			tv.setLines(2);//设置显示两行，若第二行超出则以末尾的"..."显示
			tv.setEllipsize(TextUtils.TruncateAt.END);
			return convertView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				LayoutInflater inflater=LayoutInflater.from(context);
				convertView=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv=(TextView) convertView.findViewById(android.R.id.text1);
			// While pandig is nonzero, every spinner shows the "catename" extra instead of its own
			// entry.
			if(pandig ==0){
				tv.setText(items.get(position).toString());
				Log.i("dev df",pandig +"");
			}else{
				//显示titlewithstart传过来的数据
				Log.i("dev df",pandig +"");
				tv.setText(getIntent().getStringExtra("catename"));
				// cishuo starts at 1 and increments on each call until it reaches 10. That call
				// resets pandig, so the passed name is shown for the first ten getView calls
				// across all three spinners.
				if(cishuo%10==0){
					//如果cishuo可以被十整除了则设置为初值
					pandig =0;
				}else{
					cishuo++;
				}
			}
			// A list holding only the placeholder is drawn gray; once a reply adds entries, rows
			// turn black.
			if (items.size()>1) {
				tv.setTextColor(Color.BLACK);
			}else {
				//只有"选择"一项时显示灰色
				tv.setTextColor(Color.GRAY);
			}
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(13);
			tv.setWidth(110);
			tv.setLines(2);//设置显示两行
			tv.setEllipsize(TextUtils.TruncateAt.END);
			return convertView;
		}
	}
}
