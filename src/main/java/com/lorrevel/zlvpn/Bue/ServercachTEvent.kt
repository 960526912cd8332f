/*
 * Holds the given mutable Servercache list itself, not a copy of it.
 */
package com.lorrevel.zlvpn.Bue

import com.lorrevel.zlvpn.db.Servercache

class ServercachTEvent(list: MutableList<Servercache>) {
    var list: MutableList<Servercache> = list
}
