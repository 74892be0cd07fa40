package com.brabelio.fandangonow.android.utils;

import com.google.gson.Gson;

import java.io.Reader;

/**
 * This class utilizes the Google Gson library to make json serialization easier, and eliminate the need for
 * keeping instances of Gson in all our classes that require Gson conversion.
 */
public class JsonUtils {
    /**
     * Null input returns null rather than the JSON text "null".
     */
    public static <T> String toJson(T object){
        if(object != null) {
            Gson gson = new Gson();
            return gson.toJson(object);
        }
        return null;
    }

    /**
     * A new Gson is built on every call, so no instance is shared across threads.
     */
    public static <T> T fromJson(String json, Class<T> tClass){
        Gson gson = new Gson();
        return gson.fromJson(json, tClass);
    }

    public static <T> T fromJson( Reader reader, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(reader, tClass);
    }
}
