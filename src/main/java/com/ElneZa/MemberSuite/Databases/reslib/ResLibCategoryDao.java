/*
 * Declares three Room operations on res_category_data: insert one category, delete every row, and
 * read every row.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;

import java.util.List;

@Dao
public interface ResLibCategoryDao {

    /**
     * Uses the default abort strategy, so a row that breaks a table constraint makes the call
     * throw.
     */
    @Insert
    void insertCategory(ResLibCatData category);

    @Query("Delete from res_category_data")
    void deleteAllCategories();

    @Query("Select * from res_category_data")
    List<ResLibCatData> getCategories();
}
