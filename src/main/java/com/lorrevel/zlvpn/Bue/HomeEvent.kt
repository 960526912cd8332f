/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.lorrevel.zlvpn.Bue

class HomeEvent {
}
