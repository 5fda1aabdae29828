/*
 * Serialises a List<ResSubCatData> as JSON text for one Room column and parses it back with Gson.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.TypeConverter;

import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResSubCatDataTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static List<ResSubCatData> stringToSomeObjectList(String data) {
        // A NULL column gives an immutable empty list.
        if (data == null) {
            return Collections.emptyList();
        }

        // The TypeToken carries List<ResSubCatData> so each element is parsed as ResSubCatData.
        Type listType = new TypeToken<List<ResSubCatData>>() {
        }.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String someObjectListToString(List<ResSubCatData> someObjects) {
        // A null list is stored as SQL NULL, which stringToSomeObjectList reads back as an empty
        // list rather than null.
        if (someObjects == null) {
            return null;
        }
        // A local Gson shadows the static field, and the list type is passed explicitly instead of
        // being taken from the list's runtime class.
        Gson gson = new Gson();
        Type type = new TypeToken<List<ResSubCatData>>() {
        }.getType();
        return gson.toJson(someObjects, type);
    }
}
