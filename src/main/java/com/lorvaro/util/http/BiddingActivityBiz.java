/*
 * Requests a user's selling list from the bidding-activity service and only logs the reply.
 * Nothing is returned, and a failed call logs the text null.
 */
package com.lorvaro.util.http;

import android.util.Log;

import com.lorvaro.util.SoapRequestParameters;

import org.ksoap2.serialization.SoapObject;

public class BiddingActivityBiz {

    public static void getSellingList(String uid) {
        /**
         * String uid 用户id
         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getSellingList");
        //添加参数
        soapObject.addProperty(SoapRequestParameters.UID, uid);
        soapObject.addProperty(SoapRequestParameters.USER_TIME_ZONE, SoapRequestParameters.GMT8);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getSellingList", SoapRequestParameters.BIDDING_ACTIVITY_BIZ);
        Log.i("getSellingList", "" + response);
    }
}
