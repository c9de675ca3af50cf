/*
 * Checks signed JSON responses from the server against a token. parseAndVerify records every
 * top-level field as a string and tries to replace an encrypted data field with its decrypted
 * JSON. It then checks the sign field against the recorded fields. verifyResponse checks the sign
 * against the data string directly, without decrypting. Both return null for null input,
 * unparsable JSON or a failed signature check.
 */
package com.sensetime.sensear.net;

import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.utils.AesCrypto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private static String signKey = "sign";

    /**
     * The signature is checked against the fields as received, so it covers the still-encrypted
     * data string, not the decrypted object put back into jo. If data cannot be decrypted or
     * parsed, the original value stays and verification still runs. When there is no sign field,
     * the check passes only if there is no data field either.
     */
    public static JSONObject parseAndVerify(String result, String token){
        JSONObject jo = null;
        if(result == null){
            return jo;
        }
        try {
            jo = new JSONObject(result);
            Map<String,Object> maps = new HashMap<>();
            Iterator<String> it = jo.keys();
            while (it.hasNext()){
                String key = it.next();
                String value = jo.getString(key);
                maps.put(key,value);
            }
            try {
                String encodeData = jo.getString("data");
                String decodeData = AesCrypto.decrypt(encodeData,token);
                jo.remove("data");
                jo.put("data",new JSONObject(decodeData));
            } catch (Exception e) {
                // leave data untouched when it cannot be decrypted
            }
            boolean verify = SignUtil.verifySign(maps,token);
            if(!verify){
                jo = null;
            }
        } catch (JSONException e) {
            jo = null;
            e.printStackTrace();
        }
        return jo;
    }

    public static JSONObject verifyResponse(String result,String token){
        JSONObject jo = null;
        if(result != null){
            try {
                jo = new JSONObject(result);
                // When the data field is missing, optString gives null and the response is
                // returned unverified.
                String data = jo.optString(ApiKeys.DATA_KEY,null);
                if(data == null){
                    //data is null, don't verify
                    return jo;
                }
                // A missing sign field throws JSONException, so the method returns null.
                String sign = jo.getString(ApiKeys.SIGN_KEY);
                boolean verify = SignUtil.checkSignature(sign,data,token);
                if(!verify){
                    return null;
                }
                // The verified data is put back under the same key as a plain string.
                jo.remove(ApiKeys.DATA_KEY);
                jo.put(ApiKeys.DATA_KEY,data);
            } catch (JSONException e) {
                jo = null;
                e.printStackTrace();
            }

        }
        return jo;
    }
}
