/*
 * Declares UniffiWithHandle, an empty singleton with no members or state of its own.
 */
package uniffi.taoyijiu_android

object UniffiWithHandle
