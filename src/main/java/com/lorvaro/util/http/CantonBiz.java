/*
 * Fetches the region hierarchy from the canton service in three levels: states of a fixed country,
 * cities of a state, and districts of a city. Each level takes the id chosen at the previous
 * level. Every request goes through HttpUtil.httpBiz, and the first property of the reply is
 * parsed as a JSON array into entity objects. Each list begins with a 全部 entry whose id is "0",
 * placed ahead of the server's items, so index 0 is the all option and server rows start at index
 * 1.
 */
package com.lorvaro.util.http;

import com.lorvaro.entity.cantonbizentity.CantonBizCity;
import com.lorvaro.entity.cantonbizentity.CantonBizCounty;
import com.lorvaro.entity.cantonbizentity.CantonBizProvince;
import com.lorvaro.util.SoapRequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CantonBiz {

    public static ArrayList<CantonBizProvince> getProvince() {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getStatesByCountryId");
        // The country id is fixed, so only that country's states are listed; languageType is sent
        // as true on all three requests.
        soapObject.addProperty("countryId", 45);
        soapObject.addProperty("languageType", true);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getStatesByCountryId", SoapRequestParameters.CANTON_BIZ);
        return toCantonBizProvinceJson(response);
    }

    public static ArrayList<CantonBizCity> getCity(int position) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getCitysByStateId");
        // The argument is sent unchanged as stateId; nothing here maps a list row to an id, so the
        // caller must supply the state's id itself.
        soapObject.addProperty("stateId", position);
        soapObject.addProperty("languageType", true);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getCitysByStateId", SoapRequestParameters.CANTON_BIZ);
        return toCantonBizCityJson(response);
    }

    public static ArrayList<CantonBizCounty> getCounty(int position) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "getDistrictsByCityId");
        soapObject.addProperty("cityId", position);
        soapObject.addProperty("languageType", true);
        SoapObject response = HttpUtil.httpBiz(soapObject, "getDistrictsByCityId", SoapRequestParameters.CANTON_BIZ);
        return toCantonBizCountyJson(response);
    }

    private static ArrayList<CantonBizProvince> toCantonBizProvinceJson(SoapObject soapObject) {
        // A null reply, which httpBiz returns on any transport or SOAP failure, yields null rather
        // than a list, so callers must check before use.
        if (soapObject == null) {
            return null;
        }
        String result = soapObject.getProperty(0).toString();
        ArrayList<CantonBizProvince> cantonBizProvinces = new ArrayList<CantonBizProvince>();
        // Added before parsing, so it stays first even when the reply is empty or malformed.
        CantonBizProvince cantonBizProvinces1 = new CantonBizProvince();
        cantonBizProvinces1.setStateId("0");
        cantonBizProvinces1.setStateName("全部");
        cantonBizProvinces.add(cantonBizProvinces1);
        try {
            // If the text is not a JSON array, or an item lacks stateId or stateName, the
            // exception stops the loop and the list keeps the placeholder plus the items read so
            // far.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                CantonBizProvince cantonBizProvinces2 = new CantonBizProvince();
                cantonBizProvinces2.setStateId(listItem.getString("stateId"));
                cantonBizProvinces2.setStateName(listItem.getString("stateName"));
                cantonBizProvinces.add(cantonBizProvinces2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cantonBizProvinces;
    }

    private static ArrayList<CantonBizCity> toCantonBizCityJson(SoapObject soapObject) {
        if (soapObject == null) {
            return null;
        }
        // Same steps as the state parse, with cityId and cityName keys; the 全部 row again sits at
        // index 0.
        String result = soapObject.getProperty(0).toString();
        ArrayList<CantonBizCity> cantonbizcitys = new ArrayList<CantonBizCity>();
        CantonBizCity cantonbizcity1 = new CantonBizCity();
        cantonbizcity1.setCityId("0");
        cantonbizcity1.setCityName("全部");
        cantonbizcitys.add(cantonbizcity1);
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                CantonBizCity cantonbizcity2 = new CantonBizCity();
                cantonbizcity2.setCityId(listItem.getString("cityId"));
                cantonbizcity2.setCityName(listItem.getString("cityName"));
                cantonbizcitys.add(cantonbizcity2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cantonbizcitys;
    }

    private static ArrayList<CantonBizCounty> toCantonBizCountyJson(SoapObject soapObject) {
        if (soapObject == null) {
            return null;
        }
        // Same steps again, with districtId and districtName keys.
        String result = soapObject.getProperty(0).toString();
        ArrayList<CantonBizCounty> cantonbizcountys = new ArrayList<CantonBizCounty>();
        CantonBizCounty cantonbizcounty1 = new CantonBizCounty();
        cantonbizcounty1.setDistrictId("0");
        cantonbizcounty1.setDistrictName("全部");
        cantonbizcountys.add(cantonbizcounty1);
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                CantonBizCounty cantonbizcounty2 = new CantonBizCounty();
                cantonbizcounty2.setDistrictId(listItem.getString("districtId"));
                cantonbizcounty2.setDistrictName(listItem.getString("districtName"));
                cantonbizcountys.add(cantonbizcounty2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cantonbizcountys;
    }
}
