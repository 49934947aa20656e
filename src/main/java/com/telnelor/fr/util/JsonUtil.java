/*
 * Converts JSON text into app model objects with Gson, with helpers for arrays of objects, int
 * arrays and the "data" member of a response. Every object parse goes through fromJson, whose Gson
 * carries MyAdapterFactory. The factory checks that each app-package class Gson touches implements
 * GsonSerializable, and it calls init() on each GsonInitializable it reads. Failures are logged
 * and become null, except that a failed GsonSerializable check is rethrown in non-production
 * builds.
 */
package com.telnelor.fr.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.telnelor.fr.manager.AppManager;

import kotlin.collections.ArraysKt;
import appconfig.AppConfig;
import serialization.GsonInitializable;
import serialization.GsonSerializable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import bl.AppLog;

public class JsonUtil {

    /**
     * Read once when the class loads, so AppManager must be ready before JsonUtil is first used;
     * it is the prefix that decides which classes the factory checks.
     */
    private static final String appPackageName = AppManager.getInstance().getPackageName2();

    static String getAppPackageName(){
        return appPackageName;
    }

    /**
     * Returns null if the text is not a valid JSON array. An element that fails to convert is
     * still added, as null, because fromJson handles its own errors.
     */
    public static <T extends GsonSerializable> ArrayList<T> parseList(String array, Class<T> t){
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray jar = new JSONArray(array);
            for (int i = 0; i < jar.length(); i++) {
                list.add(fromJson(jar.get(i).toString(), t));
            }
        } catch (JSONException e) {
            AppLog.logError(e);
            return null;
        }
        return list;
    }

    /**
     * Any failure, such as text that is not an int array, gives an empty list rather than null.
     */
    public static ArrayList<Integer> parseIntList(String array){
        ArrayList<Integer> list = new ArrayList<>();
        try {
            return new ArrayList<>(ArraysKt.toList(new GsonBuilder().create().fromJson(array, int[].class)));
        } catch (Exception e) {
            AppLog.logError(e);
            return list;
        }
    }

    /**
     * A missing "data" member is only logged, and parsing goes on with an empty string.
     */
    public static <T extends GsonSerializable> T parseDataObject(JSONObject response, Class<T> t){
        String data = "";
        try {
            data = response.get("data").toString();
        } catch (JSONException e) {
            AppLog.logError(e);
        }
        return fromJson(data, t);
    }

    public static class MyAdapterFactory implements TypeAdapterFactory {
        private void validateSerializable(Class<?> clazz){
            // check myPackage only.
            String name = clazz.getName();
            // Classes outside the app package prefix, such as library and platform types, are
            // never checked.
            if(!name.startsWith(getAppPackageName())) {
                return;
            }
            if (!GsonSerializable.class.isAssignableFrom(clazz)) {
                throw new AssertionError("you have to implements GsonSerializable @" + clazz.getName());
            }
        }
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter returns the adapter Gson would use without this factory, so
            // wrapping it does not recurse back into create.
            @SuppressWarnings("unchecked")
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            if(type != null) {
                // Gson asks the factory for every type it handles, nested field types included, so
                // the check covers the whole object graph.
                validateSerializable(type.getRawType());
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    final T obj = delegate.read(in);
                    // Runs after the delegate has filled every field, so init() can rely on the
                    // parsed state.
                    if(obj instanceof GsonInitializable){
                        ((GsonInitializable) obj).init();
                    }
                    return obj;
                }
            };
        }
    }

    public static <T extends GsonSerializable> T fromJson(String json, Class<T> t){
        T res = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new MyAdapterFactory()).create();
            // Parses to generic maps and lists, turns them into a JSON tree, then binds the tree
            // to t; the same Gson does all three steps, so the factory applies to each.
            res = gson.fromJson(gson.toJsonTree(gson.fromJson(json, Object.class)), t);
        } catch(Exception e){
            FirebaseCrashlytics.getInstance().log("Object.class is " + t.toString() + "\n json is" + json);
            AppLog.logError(e);
        } catch(AssertionError e){
            FirebaseCrashlytics.getInstance().log("Object.class is " + t.toString() + "\n json is" + json);
            AppLog.logError(e);
            // check invalid SerializableObject
            if(AppConfig.nonProduction) {
                throw new AssertionError(e.getMessage());
            }
        }
        return res;
    }
}
