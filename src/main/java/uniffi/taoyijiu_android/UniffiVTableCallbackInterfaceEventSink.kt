/*
 * Lays out the EventSink vtable as a JNA Structure of six nullable callback slots: free and clone
 * first, then the four event methods. FieldOrder fixes their positions in native memory.
 * uniffiSetValue copies every slot from another instance. UniffiByValue is the by-value variant
 * with the same null defaults.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * VTable for EventSink
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onCandidates", "onHideCandidates", "onStatus", "onToast")
internal open class UniffiVTableCallbackInterfaceEventSink(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onCandidates: UniffiCallbackInterfaceEventSinkMethod0? = null,
    @JvmField internal var onHideCandidates: UniffiCallbackInterfaceEventSinkMethod1? = null,
    @JvmField internal var onStatus: UniffiCallbackInterfaceEventSinkMethod2? = null,
    @JvmField internal var onToast: UniffiCallbackInterfaceEventSinkMethod3? = null,
) : Structure() {
    /**
     * Assigning these fields updates only the Kotlin side; JNA writes them to native memory on its
     * next write, such as when the structure is passed to a native call. The callback objects are
     * shared with the other instance, not copied.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceEventSink) {
        uniffiFree = other.uniffiFree 
        uniffiClone = other.uniffiClone 
        onCandidates = other.onCandidates 
        onHideCandidates = other.onHideCandidates 
        onStatus = other.onStatus 
        onToast = other.onToast 
    }

    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onCandidates: UniffiCallbackInterfaceEventSinkMethod0? = null,
        onHideCandidates: UniffiCallbackInterfaceEventSinkMethod1? = null,
        onStatus: UniffiCallbackInterfaceEventSinkMethod2? = null,
        onToast: UniffiCallbackInterfaceEventSinkMethod3? = null,
    ): UniffiVTableCallbackInterfaceEventSink(
        uniffiFree = uniffiFree,
        uniffiClone = uniffiClone,
        onCandidates = onCandidates,
        onHideCandidates = onHideCandidates,
        onStatus = onStatus,
        onToast = onToast,
    ), Structure.ByValue

    
}
