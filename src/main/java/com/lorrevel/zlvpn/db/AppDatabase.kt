/*
 * Room database over the server and server-cache entities, handed out as one lazily built instance
 * per process through getInstance.
 */
package com.lorrevel.zlvpn.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [Serverdb::class,Servercache::class],version = 4)
abstract class AppDatabase : RoomDatabase(){
    abstract fun serverDao() :ServerDao
    abstract fun servercacheDao() :ServercacheDao

    companion object{
        @Volatile
        private  var INSTANCE :AppDatabase?=null
        /**
         * Double-checked locking: the volatile read skips the lock once the database exists, and
         * the second check inside synchronized stops two threads from each building one.
         */
        fun getInstance(context: Context):AppDatabase =
            INSTANCE ?: synchronized(this){
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        private fun buildDatabase(context: Context):AppDatabase{
            return Room.databaseBuilder(context.applicationContext,
                AppDatabase::class.java,"apps.db")
                .build()
        }
    }
}
