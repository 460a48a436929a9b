/*
 * Static wrappers that convert objects to and from pretty-printed JSON with Gson.
 */
package net.meldaro.android.lib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * Builds a new Gson on each call, so no configured instance is shared between conversions.
     */
    public static Gson getGson() {
        return new GsonBuilder()
            .setPrettyPrinting()
            .create();
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static void toJson(Object object, Appendable appendable) {
        getGson().toJson(object, appendable);
    }

    /**
     * T is inferred at the call site and is not checked against the Type argument.
     */
    public static <T> T fromJson(String jsonString, Type type) {
        return getGson().fromJson(jsonString, type);
    }

    public static <T> T fromJson(Reader reader, Type type) {
        return getGson().fromJson(reader, type);
    }
}
