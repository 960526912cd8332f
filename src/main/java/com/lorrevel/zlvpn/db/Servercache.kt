/*
 * Room entity stored in the severance table; a uid of 0 lets the database assign the next id on
 * insert.
 */
package com.lorrevel.zlvpn.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * 收藏的节点
 */
@Entity(tableName = "severance")
class Servercache() {
    @PrimaryKey(autoGenerate = true)
    var uid = 0
    var title: String? = null
    var groupid = 0
    var server: String? = null
    var status = 0
    var expand = 0
    var isros = 0
    var port = 0
    var id = 0
}
