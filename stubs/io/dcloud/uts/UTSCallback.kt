// Stand-in for uni-app's UTSCallback, the runtime's handle on a JavaScript function (not served).
package io.dcloud.uts

abstract class UTSCallback {
    /** Free slot for the module's own use; the runtime never reads it. */
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}
