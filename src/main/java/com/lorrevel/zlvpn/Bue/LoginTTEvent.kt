/*
 * Has no fields or methods, so it carries nothing beyond its type.
 */
package com.lorrevel.zlvpn.Bue

class LoginTTEvent {
}
