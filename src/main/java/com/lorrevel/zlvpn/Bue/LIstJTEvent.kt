/*
 * Wraps a list of Servercache entries in a reassignable property set from the constructor.
 */
package com.lorrevel.zlvpn.Bue

import com.lorrevel.zlvpn.db.Servercache

class LIstJTEvent(list: List<Servercache>) {
    var list: List<Servercache> = list
}
