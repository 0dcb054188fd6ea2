package uniffi.taoyijiu_android

import com.sun.jna.Callback

// Callback for Rust futures
//
// Rust future implementations need to call this when their method should be continued.
internal interface UniffiRustFutureContinuationCallback: Callback {
    /**
     * data is the callbackData given to the matching poll call.
     */
    fun callback(data: Long, pollResult: Byte);
}
