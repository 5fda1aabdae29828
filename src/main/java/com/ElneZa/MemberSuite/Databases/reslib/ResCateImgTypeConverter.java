/*
 * Converts a List<CategoryImageObj> to and from a JSON string so Room can keep the list in a
 * single column.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.TypeConverter;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResCateImgTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static List<CategoryImageObj> stringToSomeObjectList(String data) {
        // NULL in the database becomes an immutable empty list.
        if (data == null) {
            return Collections.emptyList();
        }

        // Capturing List<CategoryImageObj> in a TypeToken lets Gson create CategoryImageObj
        // elements.
        Type listType = new TypeToken<List<CategoryImageObj>>() {
        }.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String someObjectListToString(List<CategoryImageObj> someObjects) {
        // Gson writes a null list as the text "null", and that text reads back as null.
        return gson.toJson(someObjects);
    }
}
