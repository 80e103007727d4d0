/*
 * Wraps the item-order service. Each public method fills a SoapObject with keys from
 * SoapRequestParameters and sends it through HttpUtil.httpBiz to the ItemOrderBiz endpoint. A
 * private parser, or inline code, then reads the reply's first property as JSON. Parsing never
 * throws for bad data; it prints the exception and returns whatever was built. Each method also
 * has its own result for a failed call: an empty list, the string false, or an empty entity.
 */
package com.lorvaro.util.http;

import android.util.Log;

import com.lorvaro.entity.AuctionServiceInfo;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.entity.ServiceInfo;
import com.lorvaro.util.SoapRequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ItemOrderBiz {
   //findOrderBySid
    public static ArrayList<OrderByOidEntity> findOrderBySid(int serverid){
        /**
         * int sid 服务id
         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "findOrderBySid");
        soapObject.addProperty(SoapRequestParameters.SID,serverid);
        soapObject.addProperty(SoapRequestParameters.USER_TIME_ZONE, SoapRequestParameters.GMT8);

        SoapObject response=  HttpUtil.httpBiz(soapObject,"findOrderBySid",SoapRequestParameters.ITEM_ORDER_BIZ);
        return tofindOrderBySidJson(response);


    }

    private static ArrayList<OrderByOidEntity> tofindOrderBySidJson(SoapObject response) {
        // A failed call gives an empty list, so callers cannot tell it apart from a service with
        // no orders.
        if (response == null) {
            return new ArrayList<OrderByOidEntity>();
        }
        // The first property must be a SoapPrimitive; the cast sits outside the try, so any other
        // type throws to the caller.
        SoapPrimitive result = (SoapPrimitive) response.getProperty(0);
        ArrayList<OrderByOidEntity> orderByOidEntities = new ArrayList<OrderByOidEntity>();
        try {
            JSONObject	jsonObject = new JSONObject(result.toString());
            // A missing or non-integer itemOrderNumber throws here, and the catch then returns the
            // list before any order is added.
            Integer.valueOf(jsonObject.getString("itemOrderNumber")).intValue();
            JSONArray jsonArray = jsonObject.getJSONArray("itemOrders");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject item=jsonArray.getJSONObject(i);
                OrderByOidEntity orderByOidEntity = new OrderByOidEntity();
                // The JSON orderid value is stored through setServiceId, and every field is kept
                // as a string.
                orderByOidEntity.setServiceId(item.getString("orderid"));
                orderByOidEntity.setBuyerId(item.getString("buyerId"));
                orderByOidEntity.setBuyerName(item.getString("buyerName"));
                orderByOidEntity.setPrice(item.getString("price"));
                orderByOidEntity.setCreateDate(item.getString("createDate"));
                orderByOidEntity.setStatus(item.getString("status"));
                orderByOidEntities.add(orderByOidEntity);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderByOidEntities;
    }


    /**
     * 一口价商品
     *
     * @param sid
     * @param uid
     * @param username
     * @param serviceAddress
     * @param sericeMode
     */
    public static void addBuyOutItemOrder(int sid, int uid, String username,
                                          String serviceAddress, int sericeMode) {
        /**
         * int sid 服务主键Id
         * int uid 买家ID
         * String username 买家姓名
         * String serviceAddress 服务地址
         * int sericeMode 服务方式
         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "addBuyOutItemOrder");
        //添加参数
        soapObject.addProperty(SoapRequestParameters.SID,sid);
        soapObject.addProperty(SoapRequestParameters.UID,uid);
        soapObject.addProperty(SoapRequestParameters.BUYER_NAME,username);
        soapObject.addProperty(SoapRequestParameters.SERVICE_ADDRESS,serviceAddress);
        soapObject.addProperty(SoapRequestParameters.SERICE_MODE,sericeMode);
        //网络请求返回结果
        SoapObject result = HttpUtil.httpBiz(soapObject,"addBuyOutItemOrder",SoapRequestParameters.ITEM_ORDER_BIZ);
        Log.i("soap", "" + result);
    }


    /**
     * 出价商品
     *
     * @param ba_id
     * @return
     */
    public static String addBidItemOrder(int ba_id) {
        /**
         * int ba_id  bargain的主键Id

         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "addBidItemOrder");
        //添加参数
        soapObject.addProperty("ba_id", ba_id);

        //网络请求返回结果
        SoapObject response = HttpUtil.httpBiz(soapObject, "addBidItemOrder", SoapRequestParameters.ITEM_ORDER_BIZ);
        Log.i("soap", "" + response);
        return toaddBidItemOrderJson(response);
    }

    private static String toaddBidItemOrderJson(SoapObject response) {
        // A failed call returns the string false, while a reply without addInfo returns null, so
        // callers must handle both.
        if (response == null) {
            return "false";
        }
        String result = response.getProperty(0).toString();
        String TokenString = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The addInfo text is returned as the server wrote it, without checking its content.
            TokenString = jsonObject.getString("addInfo");
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        return TokenString;
    }

    /**
     * 根据订单主键获取竞拍商品对象
     * @param orderid
     * @return
     */
    public static AuctionServiceInfo getItemOrderByOid(int orderid){
        /**
         * int orderid 订单主键Id

         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getItemOrderByOid");
        //添加参数
        soapObject.addProperty("oid",orderid);
        soapObject.addProperty(SoapRequestParameters.USER_TIME_ZONE, SoapRequestParameters.GMT8);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getItemOrderByOid", SoapRequestParameters.ITEM_ORDER_BIZ);
        return togetItemOrderByOidJson(response);
    }

    private static AuctionServiceInfo togetItemOrderByOidJson(SoapObject response) {
        AuctionServiceInfo auctionServiceInfo = new AuctionServiceInfo();
        // A failed call yields an AuctionServiceInfo with no fields set, not null.
        if (response == null) {
            return auctionServiceInfo;
        }
        String result = response.getProperty(0).toString();
        Log.i("获取服务的竞拍价", "" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Fields are set in this order, so if a key is missing, the fields before it stay set
            // and the rest stay unset.
            auctionServiceInfo.setServiceId(jsonObject.getString("serviceId"));//主键Id
            auctionServiceInfo.setServiceTime(jsonObject.getString("serviceTime"));
            auctionServiceInfo.setPrice(jsonObject.getString("price"));
            auctionServiceInfo.setServicePrice(jsonObject.getString("servicePrice"));
            auctionServiceInfo.setPeopleNum(jsonObject.getString("peopleNum"));
            auctionServiceInfo.setServiceMode(jsonObject.getString("serviceMode"));
            auctionServiceInfo.setBuyerName(jsonObject.getString("buyerName"));
            auctionServiceInfo.setServiceAddress(jsonObject.getString("serviceAddress"));

        }
        catch (JSONException e) {
        e.printStackTrace();
    }
        return auctionServiceInfo;
    }
    
    /**
     * 根据订单主键获取竞拍列表出价竞拍列表
     * @param orderid
     * @return
     */
    public static ServiceInfo getItemDetail(int orderid){
        // Created before the call, so every exit, including a failed call, returns this object
        // rather than null.
        ServiceInfo serviceInfo = new ServiceInfo();
        /**
         * int orderid 订单主键Id

         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getItemDetail");
        //添加参数
        soapObject.addProperty("oid", orderid);
        soapObject.addProperty(SoapRequestParameters.USER_TIME_ZONE, SoapRequestParameters.GMT8);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getItemDetail", SoapRequestParameters.ITEM_ORDER_BIZ);
        if (response == null) {
            return serviceInfo;
        }
        String result = response.getProperty(0).toString();
        Log.i("获取服务的竞拍价", "" + result);
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Each element overwrites the same two fields, so only the last element's timeFrom and
            // timeTo remain; an empty array leaves both unset.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                serviceInfo.setStart_time(listItem.getString("timeFrom"));//开始时间
                serviceInfo.setEnd_time(listItem.getString("timeTo"));//结束时间
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceInfo;
    }

    
}
