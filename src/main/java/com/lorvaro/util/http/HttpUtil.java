/*
 * Single entry point for every remote call in these classes: it targets COMMON_URL plus the
 * service name, uses NAMESPACE plus the operation name as the SOAP action, and returns the reply
 * body, or null on any failure.
 */
package com.lorvaro.util.http;

import com.lorvaro.util.SoapRequestParameters;

import org.ksoap2.serialization.SoapObject;

public class HttpUtil {
    public static SoapObject httpBiz(SoapObject soapobject, String requestMethod,String servername) {
        HttpConnectNet ht = new HttpConnectNet.Builder(soapobject)
                .nameSpace(SoapRequestParameters.NAMESPACE)
                .methodName(requestMethod)
                .endPoint(SoapRequestParameters.COMMON_URL + servername)
                .soapAction(SoapRequestParameters.NAMESPACE + requestMethod)
                .build();
        return ht.doToHttp();
    }
}
