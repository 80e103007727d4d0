/*
 * Performs one SOAP 1.1 call with ksoap2. A Builder collects the request body, endpoint and SOAP
 * action, build() copies them into a new instance, and doToHttp() sends the body and returns the
 * reply body. Any failure during the call is swallowed and reported as a null result, which is
 * what callers test for.
 */
package com.lorvaro.util.http;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpConnectNet {
    private String nameSpace;
    private String methodName;
    private String endPoint;
    private String soapAction;
    private SoapObject soapobject;
    private HttpConnectNet(Builder builder) {
        this.nameSpace=builder.nameSpace;
        this.methodName=builder.methodName;
        this.endPoint=builder.endPoint;
        this.soapAction=builder.soapAction;
        this.soapobject=builder.soapobject;
    }

    public SoapObject doToHttp(){
        SoapObject result = null;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = soapobject;
        // Sets ksoap2's flag for .NET-style services, which changes how the request body is
        // encoded.
        envelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(endPoint); //endPoint为wsdl链接
        httpTransport.debug = true;//可以调试建立好的soap消息，但会影响效率
        try {
            httpTransport.call(soapAction, envelope);// 调用服务
            // getResponse throws on a SOAP fault, and the cast below fails if the body is not a
            // SoapObject; both end in the catch and leave result null.
            if(envelope.getResponse() != null){
                result = (SoapObject) envelope.bodyIn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The constructor requires the body. endPoint and soapAction must be set before build, because
     * doToHttp hands them to ksoap2 as they are.
     */
    public static class Builder{
        private String nameSpace;
        private String methodName;
        private String endPoint;
        private String soapAction;
        private SoapObject soapobject;
        public Builder(SoapObject soapobject){
            this.soapobject=soapobject;
        }

        public Builder nameSpace(String nameSpace){
            this.nameSpace=nameSpace;
            return this;
        }
        public Builder methodName(String methodName){
            this.methodName=methodName;
            return this;
        }
        public Builder endPoint(String endPoint){
            this.endPoint=endPoint;
            return this;
        }
        public Builder soapAction(String soapAction){
            this.soapAction=soapAction;
            return this;
        }

        public HttpConnectNet build(){
            return new HttpConnectNet(this);
        }

    }


}
