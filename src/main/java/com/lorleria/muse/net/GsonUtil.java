/*
 * Builds one lazily created Gson that writes java.util.Date as a number of epoch milliseconds and
 * reads such numbers back into a Date. ApiClient and BaseResponseCallback share this instance.
 */
package com.lorleria.muse.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson配置
 */

public class GsonUtil {
    private static Gson gson = null;

    public static Gson getGson(){
        // Created on the first call and reused afterwards, so every caller gets the same
        // configured instance.
        if(gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UtilDateSerialization())
                    .registerTypeAdapter(Date.class, new UtilDateDeserialization())
                    .create();
        }
        return gson ;
    }

    public static class UtilDateSerialization implements JsonSerializer<Date>
    {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeDate(src, typeOfSrc, context);
        }

        public JsonElement serializeDate(Date date, Type typeOfSrc, JsonSerializationContext context) {
            // A Date 1500 ms after the epoch is written as the JSON number 1500.
            return new JsonPrimitive(date.getTime());
        }
    }

    public static class UtilDateDeserialization implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeDate(json, typeOfT, context);
        }

        public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The value is read with getAsLong, so 1500 becomes a Date 1500 ms after the epoch; a
            // numeric string such as "1500" is accepted too.
            return new Date(json.getAsLong());
        }
    }

}
