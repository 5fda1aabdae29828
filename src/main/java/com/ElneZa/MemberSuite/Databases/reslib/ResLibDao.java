/*
 * Declares Room operations on downloaded resources in res_site_data, keyed by file_id: insert,
 * delete all or selected rows, set the favorite flag, and read full rows or only the ids.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ElneZa.MemberSuite.bean.reslib.ResLibData;

import java.util.List;

@Dao
public interface ResLibDao {

    @Insert
    void insertResource(ResLibData resource);

    @Query("Delete from res_site_data")
    void deleteAllDownloadedResources();

    /**
     * Room expands the list into one placeholder per id, so all listed file_ids are removed in one
     * statement.
     */
    @Query("Delete from res_site_data where file_id IN (:resourceId)")
    void deleteResources(List<String> resourceId);

    /**
     * The boolean is stored as 1 or 0; an id with no matching row changes nothing.
     */
    @Query("UPDATE res_site_data SET is_favorite = :isFavorite WHERE file_id = :resourceId")
    void updateFavoriteStatus(String resourceId, boolean isFavorite);

    @Query("SELECT * FROM res_site_data")
    List<ResLibData> getAllDownloadedResources();

    @Query("SELECT file_id FROM res_site_data")
    List<String> getDownloadedResourcesId();
}
