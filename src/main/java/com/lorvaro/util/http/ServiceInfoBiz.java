package com.lorvaro.util.http;

import com.lorvaro.entity.Service;
import com.lorvaro.util.SoapRequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Synchronous ServiceInfoBiz requests; call them off the UI thread.
 */
public class ServiceInfoBiz {

    /**
     * One page (pageIndex from 1) of the services offered at address (province, city and district
     * names joined; "" or null means anywhere).
     * Reply: [{reference_price, service_id, name, end_time, price, if_buyout, bidCount, headImg,
     * username}], "[{}]" or "[]" when the page is empty.
     *
     * @return the rows, or null when the page is empty or there is no reply
     */
    public static ArrayList<Service> getNearbyService(String address, int pageIndex) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getNearbyService");
        soapObject.addProperty("address", address == null ? "" : address);
        soapObject.addProperty(SoapRequestParameters.USER_TIME_ZONE, SoapRequestParameters.GMT8);
        soapObject.addProperty(SoapRequestParameters.PAGE_INDEX, pageIndex);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getNearbyService", SoapRequestParameters.SERVICE_INFO_BIZ);
        return toNearbyServiceJson(response);
    }

    private static ArrayList<Service> toNearbyServiceJson(SoapObject response) {
        if (response == null) {
            return null;
        }
        Object property;
        try {
            property = response.getProperty(0);
        } catch (RuntimeException e) {
            // an empty reply element
            return null;
        }
        if (property == null) {
            return null;
        }
        String result = property.toString().trim();
        if (result.length() == 0 || result.equals("[{}]") || result.equals("[]")) {
            return null;
        }
        ArrayList<Service> services = new ArrayList<Service>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                if (listItem.length() == 0) {
                    continue;
                }
                Service service = new Service();
                service.setReference_price(listItem.getString("reference_price"));
                service.setService_id(listItem.getString("service_id"));
                service.setName(listItem.getString("name"));
                service.setEnd_time(listItem.getString("end_time"));
                service.setPrice(listItem.getString("price"));
                service.setIf_butout(listItem.getString("if_buyout"));
                service.setBidCount(listItem.getString("bidCount"));
                service.setHeadimg(listItem.getString("headImg"));
                service.setUsername(listItem.getString("username"));
                services.add(service);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return services.size() == 0 ? null : services;
    }
}
