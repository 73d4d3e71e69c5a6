package uts.sdk.modules.lightDigitalInk

import io.dcloud.uts.UTSCallback

/** Checks whether the local English model is available within five seconds. */
fun checkDigitalInkModel(callback: (String) -> Unit) {
    DigitalInkNative.checkModel(callback)
}

/** Downloads and warms the local English model within two minutes. Extra callers share the attempt. */
fun prepareDigitalInk(callback: (String) -> Unit) {
    DigitalInkNative.prepare(callback)
}

/** Returns ranked candidates or a stable error code within ten seconds. */
fun recognizeDigitalInk(payload: String, callback: (String) -> Unit) {
    DigitalInkNative.recognize(payload, callback)
}

/** The wrapper is stored in the UTSCallback's fnJS, typed as Any, and reused on later calls. */
@Suppress("UNCHECKED_CAST")
fun checkDigitalInkModelByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        // The wrapper is built once per UTSCallback and cached in fnJS, so repeated calls pass the
        // same function instance.
        callback.fnJS = { result: String -> callback.invoke(result) }
    }
    // The cast relies on fnJS holding the (String) -> Unit set above.
    checkDigitalInkModel(callback.fnJS as (String) -> Unit)
}

@Suppress("UNCHECKED_CAST")
fun prepareDigitalInkByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { result: String -> callback.invoke(result) }
    }
    // If the same UTSCallback is passed twice while an attempt is pending, it is queued twice and
    // invoked twice.
    prepareDigitalInk(callback.fnJS as (String) -> Unit)
}

@Suppress("UNCHECKED_CAST")
fun recognizeDigitalInkByJs(payload: String, callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { result: String -> callback.invoke(result) }
    }
    recognizeDigitalInk(payload, callback.fnJS as (String) -> Unit)
}
