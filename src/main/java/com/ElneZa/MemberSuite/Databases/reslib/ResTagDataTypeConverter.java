/*
 * Lets Room keep a List<ResTagData> in one text column by writing and reading it as a Gson JSON
 * array.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.TypeConverter;

import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResTagDataTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static List<ResTagData> stringToSomeObjectList(String data) {
        // A missing value turns into an immutable empty list.
        if (data == null) {
            return Collections.emptyList();
        }

        // Without the captured element type, Gson would fill the list with maps instead of
        // ResTagData.
        Type listType = new TypeToken<List<ResTagData>>() {
        }.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String someObjectListToString(List<ResTagData> someObjects) {
        // Returning null stores SQL NULL, so a null list round-trips to an empty list.
        if (someObjects == null) {
            return null;
        }
        // Uses a fresh Gson that shadows the static one, and serialises with the declared
        // List<ResTagData> type.
        Gson gson = new Gson();
        Type type = new TypeToken<List<ResTagData>>() {
        }.getType();
        return gson.toJson(someObjects, type);
    }
}
