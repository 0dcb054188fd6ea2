/*
 * Bit flags for key modifiers; SHIFT or CTRL gives 3.
 */
package xin.taoyijiu.input

// 面板键的修饰符位掩码。
object KeyMod {
    const val NONE = 0
    const val SHIFT = 1
    const val CTRL = 2
    const val ALT = 4
}
