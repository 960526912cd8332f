/*
 * Room entity holding one row of the server table.
 */
package com.lorrevel.zlvpn.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "server")
class Serverdb() {
    /**
     * Left at 0, Room assigns a fresh uid on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var uid = 0
    var groupid = 0
    var title: String? = null
    var server: String? = null
    var expand = 0
    var status = 0

}
