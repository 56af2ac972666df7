/*
 * The build phases a caller can track: idle, running, or finished with a message.
 */
package com.elvifen.web2apk

sealed class BuildState {
    object Idle : BuildState()
    object InProgress : BuildState()
    data class Finished(val message: String) : BuildState()
}
