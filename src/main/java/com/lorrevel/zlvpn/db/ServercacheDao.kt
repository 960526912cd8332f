/*
 * Room queries for the cache rows in table severance, looked up by title; every call here blocks
 * the calling thread.
 */
package com.lorrevel.zlvpn.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface ServercacheDao{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetAll(articles: List<Servercache>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(article: Servercache)

    @Delete
    fun delete(client: Servercache)

    /**
     * Empties the whole table in one statement.
     */
    @Query("delete FROM severance")
    fun deleteAdll()

    @Query("select * from severance")
    fun getAll() : List<Servercache>

    /**
     * Returns null when no row has this title.
     */
    @Query("select * from severance  where title=:id")
    fun getById(id:String) : Servercache?

}
