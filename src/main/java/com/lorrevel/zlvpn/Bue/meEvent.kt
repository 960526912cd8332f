/*
 * Holds one userinfoResponse, reachable and replaceable through the property inforet.
 */
package com.lorrevel.zlvpn.Bue

import com.lorrevel.zlvpn.bean.userinfoResponse

class meEvent(ret: userinfoResponse) {
    var inforet:userinfoResponse = ret
}
