/*
 * Sends dispute requests to the dispute service through HttpUtil.httpBiz. addDispute files a
 * complaint about one order, from one user against another. getDisputeList asks for the disputes
 * filed against a user and only logs what comes back.
 */
package com.lorvaro.util.http;

import android.util.Log;

import com.lorvaro.util.SoapRequestParameters;

import org.ksoap2.serialization.SoapObject;

public class DisputeBiz {
    public static void addDispute( int orderid,String content,int forid,int toid) {
        /**
         * int itemOrderId 订单id
         * String disputeContext 纠纷内容
         * int indicter发布纠纷用户的ID
         * int indictee被纠纷的用户
         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "addDispute");

        //添加参数
        soapObject.addProperty("itemOrderId",orderid);
        soapObject.addProperty("disputeContext",content);
        soapObject.addProperty("indicter",forid);
        soapObject.addProperty("indictee",toid);
        // The reply is discarded, so the caller cannot tell whether the dispute was recorded or
        // the call failed.
        HttpUtil.httpBiz(soapObject, "addDispute", SoapRequestParameters.DISPUTE_BIZ);
    }

    public static void getDisputeList(int uid) {
        /**
         * int indicteeId  被纠纷用户的主键Id
         */
        //创建soapobject
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getDisputeList");
        //添加参数
        soapObject.addProperty("indicteeId ",uid);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getDisputeList", SoapRequestParameters.DISPUTE_BIZ);
        Log.i("getDisputeList", "" + response);
    }
}
