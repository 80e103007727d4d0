package com.lorvaro.util.http;

import com.lorvaro.util.SoapRequestParameters;

import org.ksoap2.serialization.SoapObject;

public class HttpUtil {
    public static SoapObject httpUserBiz(SoapObject soapobject, String requestModth,String servername) {
        HttpConnectNet ht = new HttpConnectNet.Builder(soapobject)
                .nameSpace(SoapRequestParameters.NAMESPACE)
                .methodName(requestModth)
                .endPoint(SoapRequestParameters.COMMON_URL + servername)
                .soapAction(SoapRequestParameters.NAMESPACE + requestModth)
                .build();
        return ht.doToHttp();
    }
}
