package com.lorvaro.util.http;

import com.lorvaro.entity.User;
import com.lorvaro.util.SoapRequestParameters;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Synchronous UserBiz requests; call them off the UI thread. Each returns null when there is no
 * reply (network failure) or the reply holds no user.
 */
public class UserBiz {

    /**
     * Checks a login name and password.
     * Reply: {"useid":"..","isuser":"1"|"0","userImage":"..","userName":".."}; isuser is "1" when
     * they match. A reply of "{}" gives a User with isuser "0"; null means no reply.
     */
    public static User Login(String userName, String password) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "login");
        soapObject.addProperty(SoapRequestParameters.LOGIN_NAME, userName);
        soapObject.addProperty(SoapRequestParameters.PASSWORD, password);
        SoapObject response = HttpUtil.httpBiz(soapObject, "login", SoapRequestParameters.USER_BIZ);
        return toLoginJson(response);
    }

    /**
     * The profile of user uid, as shown in the side menu: PictureName becomes the user image and
     * userName the name; useid is uid and isuser "1".
     * Reply: {userName, gender, age, degree, profession, appraiseInfo, followNum, comment,
     * friendAppraiseNum, ranking, PictureName}, or "{}" when there is no such user.
     */
    public static User findUserHomePageInfo(int uid) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "findUserHomePageInfo");
        soapObject.addProperty(SoapRequestParameters.UID, uid);
        SoapObject response = HttpUtil.httpBiz(soapObject, "findUserHomePageInfo", SoapRequestParameters.USER_BIZ);
        return toUserHomePageInfoJson(response, uid);
    }

    /** Asks for a password reset of the account with this e-mail; true when the server knows it. */
    public static boolean findPassword(String email) {
        SoapObject soapObject = new SoapObject(SoapRequestParameters.NAMESPACE, "findPassword");
        soapObject.addProperty(SoapRequestParameters.EMAIL, email);
        SoapObject response = HttpUtil.httpBiz(soapObject, "findPassword", SoapRequestParameters.USER_BIZ);
        String result = getResult(response);
        try {
            return result != null && new JSONObject(result).optString("result").equals("true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static User toLoginJson(SoapObject response) {
        String result = getResult(response);
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // An empty object (no such login name) is a failed login like isuser "0", so the
            // caller shows its error instead of waiting.
            User user = new User(jsonObject.optString("useid", ""),
                    jsonObject.optString("isuser", "0"),
                    jsonObject.optString("userImage", ""));
            user.setUserName(jsonObject.optString("userName", ""));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static User toUserHomePageInfoJson(SoapObject response, int uid) {
        String result = getResult(response);
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() == 0) {
                return null;
            }
            User user = new User(String.valueOf(uid), "1", jsonObject.optString("PictureName", ""));
            user.setUserName(jsonObject.optString("userName", ""));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The reply's first property as text, or null when there is none. */
    private static String getResult(SoapObject response) {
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
        return result.length() == 0 ? null : result;
    }
}
