/*
 * Callbacks for a version request: the VersionResponse, or a nullable failure message.
 */
package com.lorrevel.zlvpn.view

import com.lorrevel.zlvpn.bean.VersionResponse

interface VView {
    fun vSuccess(result: VersionResponse)
    fun vFailed(message: String?)
}
