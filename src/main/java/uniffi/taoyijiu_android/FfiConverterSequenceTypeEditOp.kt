/*
 * Converts a list of EditOp: an Int count, then each op.
 */
package uniffi.taoyijiu_android

public object FfiConverterSequenceTypeEditOp : FfiConverterSequence<EditOp>(FfiConverterTypeEditOp)
