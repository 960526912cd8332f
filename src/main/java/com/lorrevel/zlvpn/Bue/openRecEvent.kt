/*
 * Holds one integer m; the default 2 is always overwritten by the constructor argument.
 */
package com.lorrevel.zlvpn.Bue

class openRecEvent(m: Int) {
    var m:Int=2
    init {
        this.m = m
    }
}
