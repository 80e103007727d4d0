package com.lorvaro.application;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lorvaro.MapApplication;
import com.lorvaro.entity.FormatPrice;
import com.lorvaro.entity.ServiceMethods;
import com.lorvaro.entity.ServiceTime1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class. MapApplication's onCreate runs first (map SDK), then the image loader
 * used by the adapters is set up.
 * <p>
 * The static fields hold the state that the sell flow (title, category, description, time,
 * price, methods, payment) and the location callbacks share between screens. Every field that a
 * screen reads before writing starts non-null, so the first visit to any step works.
 */
public class Tapplication extends MapApplication {

	/** Price, type, duration and start of the listing being edited; -1 values mean "not set". */
	public static FormatPrice formatprice = new FormatPrice();
	/** Service times of the listing being edited. */
	public static ServiceTime1 time1s = new ServiceTime1();
	/** Service modes, areas and shop address of the listing being edited. */
	public static ServiceMethods methods = new ServiceMethods();
	/**
	 * Completion flag per sell step (1 = done): 0 title, 1 category, 2 description, 3 service
	 * time, 4 price, 5 methods, 6 payment account.
	 */
	public static int[] wanzhen = new int[7];

	/** The three spinner id lists of the last confirmed category choice (SellCategoryActivity2). */
	public static ArrayList<ArrayList<Integer>> serviceidList = new ArrayList<ArrayList<Integer>>();
	/** The three spinner name lists of the last confirmed category choice. */
	public static ArrayList<ArrayList<String>> serviceList = new ArrayList<ArrayList<String>>();
	/** The three spinner positions of the last confirmed category choice. */
	public static ArrayList<Integer> categoryposition = new ArrayList<Integer>();
	/** is_leaf flags of the second-level spinner of the last confirmed category choice. */
	public static ArrayList<Integer> visiblyList_item2 = new ArrayList<Integer>();
	/** The chosen category id; 0 means none was chosen. */
	public static int categoryid;

	/** Description text and its two pictures. */
	public static String description = "";
	public static Bitmap[] descripbitmap = new Bitmap[2];
	/** Title of the listing being edited. */
	public static String title = "";

	/** Last located address ("province-city-district"), set by the location callbacks. */
	public static String address = "";
	/** First two characters of the last located province. */
	public static String shi = "";
	public static double Latitude;
	public static double Longitude;

	/** Screens that exit() closes. */
	public static List<Activity> list = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/**
	 * Finishes every screen in list and empties it.
	 */
	public static void exit() {
		ArrayList<Activity> activities = new ArrayList<Activity>(list);
		list.clear();
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
