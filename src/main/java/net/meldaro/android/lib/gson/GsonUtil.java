package net.meldaro.android.lib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * Builds a new pretty-printing Gson on every call, so output contains newlines and
     * indentation.
     */
    public static Gson getGson() {
        Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .create();
        return gson;
    }

    public static String toJson(Object object) {
        Gson gson = getGson();
        String jsonString = gson.toJson(object);
        return jsonString;
    }

    public static void toJson(Object object, Appendable appendable) {
        Gson gson = getGson();
        gson.toJson(object, appendable);
    }

    /**
     * The type may be a generic type from a TypeToken. The cast to T is unchecked, so a mismatch
     * fails at the caller's assignment.
     */
    public static <T> T fromJson(String jsonString, Type type) {
        Gson gson = getGson();
        return gson.fromJson(jsonString, type);
    }

    public static <T> T fromJson(Reader reader, Type type) {
        Gson gson = getGson();
        return gson.fromJson(reader, type);
    }
}
