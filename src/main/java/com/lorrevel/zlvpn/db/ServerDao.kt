/*
 * Room queries for the server table: replacing inserts, delete, a blocking full read and an Rx
 * lookup by uid.
 */
package com.lorrevel.zlvpn.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import io.reactivex.Single

/**
 *服务器列表
 */
@Dao
interface ServerDao{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetAll(articles: List<Serverdb>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(article: Serverdb)

    @Delete
    fun delete(client: Serverdb)

    @Query("select * from server")
    fun getAll() : List<Serverdb>

    /**
     * The Single errors instead of emitting when no row has this uid.
     */
    @Query("select * from server  where uid=:id")
    fun getById(id:Int) : Single<Serverdb>


}
