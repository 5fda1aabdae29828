/*
 * Lets Room store a List<ResLibCatData> in one text column as a Gson JSON array and rebuild it on
 * read.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.TypeConverter;

import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResCatDataTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static List<ResLibCatData> stringToSomeObjectList(String data) {
        // A NULL column reads back as an immutable empty list, not null.
        if (data == null) {
            return Collections.emptyList();
        }

        // The anonymous TypeToken keeps the element type, so Gson builds ResLibCatData objects
        // instead of generic maps.
        Type listType = new TypeToken<List<ResLibCatData>>() {
        }.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String someObjectListToString(List<ResLibCatData> someObjects) {
        // A null list is written as the text "null", which fromJson turns back into null rather
        // than an empty list.
        return gson.toJson(someObjects);
    }
}
