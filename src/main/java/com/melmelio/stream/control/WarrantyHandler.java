/*
 * Asks a server whether a device's warranty is registered, or registers it, and passes the outcome
 * to registered listeners. checkWarranty and registerkWarranty post to the root URL plus "check"
 * or "register" through Requests.doRequest. The two callback objects parse the JSON reply into the
 * two flag fields and then notify every listener in mListeners. With the debug flag set,
 * checkWarranty instead parses a bundled JSON resource and notifies listeners synchronously. The
 * flags keep their last parsed values, so isRegistered and isLimitedEdition report whatever the
 * latest reply set.
 */
package com.melmelio.stream.control;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyHandler {

    Context context;
    String warranty_root_url;
    boolean mIsLImitedEdition = false;
    boolean mIsLWarrantyRegistered = false;
    RequestQueue mRequestQueue;

    /**
     * When true, checkWarranty makes no network call and parses the raw resource
     * test_warranty_json_file instead.
     */
    boolean IS_JSON_DEBUG_MODE = false;


    /**
     * Listeners notified after each check, registration or error; registerListener keeps the list
     * free of duplicates.
     */
    private ArrayList<WarrantyHandlerListener> mListeners;

    WarrantyHandler (String warranty_root_url, Context ctx) {
        this.warranty_root_url = warranty_root_url;
        this.context = ctx;
        mListeners = new ArrayList<WarrantyHandlerListener>();
    }

    public boolean isRegistered() {
        return mIsLWarrantyRegistered;
    }

    public boolean isLimitedEdition() {
        return mIsLImitedEdition;
    }

    public void checkWarranty(String deviceID9, String thingName) {

        if (IS_JSON_DEBUG_MODE) {
            InputStream jsonFile = context.getResources().openRawResource(R.raw.test_warranty_json_file);

            String testResultJSON = new Scanner(jsonFile).useDelimiter("").next();
            loadWarrantyInfosFromJSONString(testResultJSON);

            for (WarrantyHandlerListener listener : mListeners)
                listener.onWarrantyCheckReceived(mIsLImitedEdition, mIsLWarrantyRegistered);

        }
        else {
            // The root URL is used as a plain prefix, so it needs its trailing separator: a root
            // ending in "/warranty/" yields ".../warranty/check".
            String check_url_str = warranty_root_url + "check";
            Requests.doRequest(null, null, context, check_url_str, Request.Method.POST, null, true, null, mWarrantyCheckListener, Requests.DeviceCmd.WARRANTY_CHECK, deviceID9, thingName);
        }
    }

    public void registerkWarranty(String deviceID9,String thingName,String name, String email, String address, boolean subscribeNewsLetter, String locale) {
        String register_url_str = warranty_root_url + "register";
        // The newsletter flag travels as the text "true" or "false" alongside the other string
        // arguments.
        Requests.doRequest(null, null, context, register_url_str, Request.Method.POST, null, true, null, mWarrantyRegisterListener, Requests.DeviceCmd.WARRANTY_REGISTER, deviceID9, thingName, name, email, address, subscribeNewsLetter+"", locale);
    }

    public void registerListener(WarrantyHandlerListener listener){
        if (!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public void unregisterListener(WarrantyHandlerListener listener){
        mListeners.remove(listener);
    }

    private void loadWarrantyInfosFromJSONString(final String JSONString){

        try {
            JSONObject reader = new JSONObject(JSONString);

            // Always flagged as limited edition
            mIsLImitedEdition = true;
            // getBoolean throws JSONException when the key is missing or not a boolean; the catch
            // then leaves the registered flag at its previous value, while the limited-edition
            // flag has already been set to true.
            mIsLWarrantyRegistered = reader.getBoolean("isWarrantyRegistred");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Requests.CallbackRequestDefault mWarrantyCheckListener = new Requests.CallbackRequestDefault() {
        @Override
        public void onSuccess(JSONObject response, int httpStatus) {


            // The reply is turned back into a string so the debug path and both network callbacks
            // share one parser.
            loadWarrantyInfosFromJSONString(response.toString());

            for (WarrantyHandlerListener listener : mListeners)
                listener.onWarrantyCheckReceived(mIsLImitedEdition, mIsLWarrantyRegistered);
        }

        @Override
        public void onError(VolleyError error, int httpStatus) {
            for (WarrantyHandlerListener listener : mListeners)
                listener.onWarrantyError("Warranty check error:"+error.getMessage()+"; httpStatus:"+httpStatus);

        }

        @Override
        public Map<String, String> getHeaders() {
            HashMap<String, String> params = new HashMap<String, String>();
            // Each request carries one extra header whose name and value both come from
            // StreamControlApplication.decode.
            params.put(StreamControlApplication.decode(""), StreamControlApplication.decode(""));
            return params;
        }
    };

    private Requests.CallbackRequestDefault mWarrantyRegisterListener = new Requests.CallbackRequestDefault() {
        @Override
        public void onSuccess(JSONObject response, int httpStatus) {


            loadWarrantyInfosFromJSONString(response.toString());

            // Registration listeners get no arguments; they can read the refreshed flags through
            // isRegistered and isLimitedEdition.
            for (WarrantyHandlerListener listener : mListeners)
                listener.onWarrantyRegisterReceived();
        }

        @Override
        public void onError(VolleyError error, int httpStatus) {
            for (WarrantyHandlerListener listener : mListeners)
                listener.onWarrantyError("Warranty register error:"+error.getMessage()+"; httpStatus:"+httpStatus);

        }

        @Override
        public Map<String, String> getHeaders() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(StreamControlApplication.decode(""), StreamControlApplication.decode(""));
            return params;
        }
    };
}
