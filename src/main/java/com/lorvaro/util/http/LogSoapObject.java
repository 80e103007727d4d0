/*
 * Logs a SOAP reply under the soap tag; a null reply prints as null.
 */
package com.lorvaro.util.http;

import android.util.Log;

import org.ksoap2.serialization.SoapObject;

public class LogSoapObject {
    public static void Print(SoapObject response) {
        Log.i("soap",""+response);
    }
}
