/*
 * Exception carrying only a message, with no extra fields or behaviour.
 */
package uniffi.taoyijiu_android

public class InternalException(message: String) : kotlin.Exception(message)
