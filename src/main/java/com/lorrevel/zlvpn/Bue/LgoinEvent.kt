/*
 * Holds one integer code, which is 0 when the caller passes none.
 */
package com.lorrevel.zlvpn.Bue

class LgoinEvent(code:Int = 0) {
    var code:Int=0
    init {
        this.code = code
    }
}
