/*
 * Pairs mutable usergoup and usergouptile values with read-only lists of ListServersResponse and
 * ListResultResponse.
 */
package com.lorrevel.zlvpn.bean

data class userlist(
 var usergoup: Int,
 var usergouptile: String,
 val servergrouptile: List<ListServersResponse>,
 val userlist: List<ListResultResponse>
 )
