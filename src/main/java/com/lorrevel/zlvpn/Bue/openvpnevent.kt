/*
 * Empty class holding no data, so instances differ only by type.
 */
package com.lorrevel.zlvpn.Bue

class openvpnevent {
}
