/*
 * Converts an optional Outcome: a flag byte, then the Outcome's bytes.
 */
package uniffi.taoyijiu_android

public object FfiConverterOptionalTypeOutcome : FfiConverterOptional<Outcome>(FfiConverterTypeOutcome)
