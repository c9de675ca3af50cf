/*
 * Computes and checks SHA-1 signatures, each the lowercase hex SHA-1 of some text followed by the
 * token. For request parameters, the text is a key=value query built from the map, with the sign
 * entry left out. For responses, the text is the data value. Key order in the query follows the
 * map's iteration order; sortedCopy makes that order alphabetical by copying into a TreeMap.
 */
package com.sensetime.sensear.net;

import com.sensetime.sensear.info.ApiKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {
    private static String charset = "UTF-8";
    private static String signKey = "sign";

    /**
     * Hashes the UTF-8 bytes of content and returns 40 lowercase hex characters.
     */
    public static String sha1(String content) {
        byte[] hashBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(content.getBytes(charset));
            hashBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toHex(hashBytes);
    }

    /**
     * The token is appended directly after the query with no separator, so params a=1 and token T
     * hash the text "a=1T".
     */
    public static String signParams(Map<String,Object> params,String token,boolean isEncode) throws UnsupportedEncodingException {
        String str = buildQuery(params,isEncode);
        String toHashStr = str + token;
        String sign = sha1(toHashStr);
        return sign;
    }

    /**
     * Null values become empty strings. When needEncode is set, each value (but not the key) is
     * URL-encoded as UTF-8, so a space becomes "+". A separator is added whenever another entry
     * follows, so if the skipped sign entry comes last, the query ends with "&".
     */
    public static String buildQuery(Map<String,Object> params,boolean needEncode) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if(params != null && !params.isEmpty()){
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Map.Entry<String,Object> entry = iterator.next();
                String key = entry.getKey();
                String value = null;
                if(entry.getValue() == null){
                    value = "";
                }else{
                    value = entry.getValue().toString();
                }
                if(needEncode){
                    value = URLEncoder.encode(value,charset);
                }
                if(!key.equals(signKey)){
                    query.append(key).append('=').append(value);
                    if(iterator.hasNext()){
                        query.append('&');
                    }
                }

            }
        }
        return query.toString();
    }

    public static String toHex(byte[] bytes) {
        String ret = "";
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 gives "ff"; single digits
            // are zero-padded, so 10 gives "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1)
                ret += "0" + hex;
            else
                ret += hex;
        }
        return ret;
    }

    /**
     * Copying into a TreeMap returns the keys in natural String order. A null params map throws.
     */
    public static Map<String,Object> sortedCopy(Map<String,Object> params){
        Map<String,Object> sortedParams = new TreeMap<>();
        Set<String> keys = params.keySet();
        for (String key : keys){
            sortedParams.put(key,params.get(key));
        }
        return sortedParams;
    }

    /**
     * A null or empty sign never matches. Otherwise the hash of data plus token must equal sign
     * exactly, case included.
     */
    public static boolean checkSignature(String sign,String data,String token){
        if(sign == null || sign.isEmpty()){
            return false;
        }
        String targetSign = sha1(data + token);
        return sign.equals(targetSign);
    }

    /**
     * Without a sign, the check passes only when data is absent too. With a sign present, data is
     * joined through its string form, so a null data hashes the text "null" followed by the token.
     */
    public static boolean verifySign(Map<String,Object> params,String token){
        String sign = (String) params.get(signKey);
        Object data = params.get(ApiKeys.DATA_KEY);
        if(sign == null || sign.isEmpty()){
            //data is null, nothing to verify
            return data == null;
        }

        String targetSign = sha1(data + token);
        return sign.equals(targetSign);
    }
}
