package uniffi.taoyijiu_android

/**
 * @suppress
 */
public object NoHandle
