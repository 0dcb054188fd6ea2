/*
 * Converts a list of strings: an Int count, then each string.
 */
package uniffi.taoyijiu_android

public object FfiConverterSequenceString : FfiConverterSequence<String>(FfiConverterString)
