/*
 * Supplies one shared Gson configured for the library's JSON. Dates are written as
 * epoch-millisecond numbers, byte arrays as single-line Base64 strings, and HTML characters are
 * left unescaped. createGson builds the instance on its first call and returns the same one
 * afterward. The four nested adapters carry the conversion in each direction.
 */
package com.dw.loghub;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {

    /**
     * Null until the first createGson call; every call after that returns this same instance.
     */
    private static Gson gson;

    public static Gson createGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UtilDateSerialization())
                    .registerTypeAdapter(Date.class, new UtilDateDeserialization())
                    .registerTypeAdapter(byte[].class, new UtilByteSerialization())
                    .registerTypeAdapter(byte[].class, new UtilByteDeserialization())
                    .disableHtmlEscaping()
                    .create();
        }

        return gson;
    }

    public static class UtilDateSerialization implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // A Date 1500 ms after the epoch is written as the plain JSON number 1500.
            return new JsonPrimitive(src.getTime());
        }

    }

    public static class UtilDateDeserialization implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsLong reads a numeric element or a numeric string; a non-numeric value makes it
            // throw.
            return new Date(json.getAsLong());
        }
    }

    public static class UtilByteSerialization implements JsonSerializer<byte[]> {

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // NO_WRAP keeps the output on one line with no trailing newline, so the bytes {1, 2,
            // 3} become "AQID".
            String result = Base64.encodeToString(src, Base64.NO_WRAP);
            return new JsonPrimitive(result);
        }
    }

    public static class UtilByteDeserialization implements JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Decodes with the same NO_WRAP flag. A string that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }
    }
}
