/*
 * Collects the string constants the SOAP client needs: the service base address, the XML
 * namespace, the names of the remote services and the property keys used in request bodies.
 * HttpUtil joins COMMON_URL with a service-name constant to form each endpoint, and joins
 * NAMESPACE with the operation name to form the SOAP action. The Biz classes pass the key
 * constants to SoapObject.addProperty, where each key becomes the element name of one request
 * parameter, so its text must match what the server expects.
 */
package com.lorvaro.util;

public class SoapRequestParameters {
    /**
     * Read once, at class load, from the system property mybid.server, falling back to a built-in
     * default; service names are appended to it with nothing in between, so an override must end
     * with whatever separator the server path needs.
     */
    public final static String COMMON_URL=System.getProperty("mybid.server", "http://203.0.113.10/MybidService/services/");
    /**
     * Used both as the namespace of each request SoapObject and as the prefix of every SOAP
     * action, so changing it changes both at once.
     */
    public final static String NAMESPACE="http://biz.com/";
	/**
	 * Service names: each one is appended to COMMON_URL to choose the endpoint a request is sent
	 * to.
	 */
	public static final String USER_BIZ = "UserBiz";
    public static final String DISPUTE_BIZ = "DisputeBiz";
    public static final String ITEM_ORDER_BIZ = "ItemOrderBiz";
    public static final String SHOPS_EVALUATION_BIZ = "ShopsEvaluationBiz";
    public static final String CATEGORY_BIZ = "CategoryBiz";
    public static final String MESSAGEBIZ = "MessageBiz";
    public static final String APPRAISE_BIZ = "AppraiseBiz";
    public  static final String CANTON_BIZ = "CantonBiz";
    public  static final String SERVICE_INFO_BIZ = "ServiceInfoBiz";
    public  static final String BIDDING_ACTIVITY_BIZ = "BiddingActivityBiz";
    
	//userbiz
    public final static String PASSWORD_REG="password";
    public final static String USERNAME="username";
    public final static String EMAIL="email";
    public final static String LOGIN_NAME="loginName";
    public final static String PASSWORD="pwd";
    public final static String FIRSTNAME="firstname";
    public final static String LASTNAME="lastname";
    public final static String AGE="age";
    public final static String GENDER="gender";
    public final static String HOT="hot";
    public final static String PAYPAL_ID="paypalid";
    public final static String METRE ="metre";
    public final static String SERVICE_AREA1="servicearea1";
    public final static String SERVICE_AREA2="servicearea2";
    public final static String SERVICE_AREA3="servicearea3";
    public final static String PHONENUMBER="phonenumber";
    public final static String KEY="key";
    public final static String UID="uid";
    public final static String STATUS="status";
    public final static String TYPE="type";
    public final static String LONGITUDE="longitude";
    public final static String LATITUDE="latitude";


    //ItemOrder
    public static final String BUYER_NAME = "buyerName";
    public static final String SERICE_MODE = "sericeMode";
    public static final String SERVICE_ADDRESS = "serviceAddress";
    public static final String PRICE_ORDER = "priceOrder";
    public static final String TIME_ORDER = "timeOrder";
    public static final String USER_TIME_ZONE = "userTimeZone";
  //ServiceInfoBiz
  public static final String ONLINE_SERVICE = "onlineService";
  public static final String ONSITE_SERVICE = "onsiteService";
  
  public static final String SHOP_SERVICE = "shopService";
  //Appriaze
  public static final String CATE_ID = "cateId";
    //category
    public static final String ID = "id";

    //item
    public static final String LOW_PRICE = "lowPrice";
    public static final String HIGH_PRICE = "highPrice";
    public static final String SID = "sid";
    public static final String END_TIME ="endtime";
    public static final String START_TIME = "starttime";
    public static final String BUY_MODE = "buyMode";
    public static final String PEOPLE_NUMBER = "peoplenumber";
    public static final String DESCRIPTION = "description";
    public static final String SERVICE_MODE_CHECK = "serviceModeCheck";
    public static final String ACTION_START_PRICE = "actionstartprice";
    public static final String BUY_OUT_PRICE = "buyoutprice";
    public static final String NAME = "name";
    public static final String START_TYPE = "starttype";
    public static final String SERVE_ADDRESS = "serveaddress";
    public static final String SERVICE_TIME_TYPE = "servicetimetype";
    public static final String TITLE = "title";
    public static final String DURATION = "duration";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String IS_WATCH = "isWatch";
  //Biddingactivitybiz
    public final static String PID="pid";
    public final static String CID="cid";
    public final static String PRICE="price";
    public final static String TIMEZONE="timezone";
    public final static String CATEGORY_ID="categoryId";

    /**
     * Sent as the userTimeZone value by the bidding and order read requests; whatever this holds
     * is what the server receives as the caller's time zone.
     */
    public final static String GMT8="";

}
