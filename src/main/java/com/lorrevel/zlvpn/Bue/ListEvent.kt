/*
 * Carries a result list and group number; lists and smusergoup start equal to list and musergoup.
 */
package com.lorrevel.zlvpn.Bue

import com.lorrevel.zlvpn.bean.ListResultResponse

class ListEvent(var list: List<ListResultResponse>, var musergoup: Int) {
    var lists: List<ListResultResponse> = list
    var smusergoup: Int =0
    init {
        this.smusergoup = musergoup
    }
}
