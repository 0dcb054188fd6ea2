/*
 * JNA structure holding a length and then a data pointer, in that memory order; ByValue passes it
 * by value.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Structure.FieldOrder("len", "data")
internal open class ForeignBytes : Structure() {
    @JvmField var len: Int = 0

    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}
