/*
 * Maps Windows virtual-key names to integer codes, and converts a letter or digit character to its
 * key code after a range check.
 */
package xin.taoyijiu.input

/**
 * Windows 虚拟键码 (VK_*).
 *
 * 字母键码 = 大写字母的 ASCII 码, 数字键同理.
 */
object Vk {
    const val RIGHT = 39
    const val LEFT = 37
    const val DOWN = 40
    const val UP = 38
    const val PRIOR = 33 // Page Up
    const val NEXT = 34  // Page Down
    const val RETURN = 13  // 回车
    const val ESCAPE = 27
    const val TAB = 9

    const val BACK = 8   // Backspace

    const val DELETE = 46
    const val SPACE = 32
    /**
     * Unlike letters and digits, these punctuation codes are not the character's ASCII code: ','
     * is 44 but its key is 188.
     */
    const val COMMA = 188
    const val MINUS = 189
    const val PERIOD = 190
    const val SLASH = 191
    const val NUM_0 = 48
    const val NUM_9 = 57
    const val SEMICOLON = 186
    const val EQUAL = 187
    const val LBRACKET = 219
    const val BACKSLASH = 220
    const val RBRACKET = 221
    const val BACKTICK = 192
    const val QUOTE = 222
    const val CAPITAL = 20
    // 字母 A-Z
    const val A = 65
    const val Z = 90

    /** 大写字母键码. */
    fun letter(ch: Char): Int {
        // Uppercasing first makes 'a' and 'A' both return 65; anything outside A-Z fails require
        // with IllegalArgumentException.
        val c = ch.uppercaseChar()
        require(c in 'A'..'Z') { "不是字母: $ch" }
        return c.code
    }

    /** 数字键码 (0-9). */
    fun digit(ch: Char): Int {
        // Digits need no case mapping, so '7' returns 55, between NUM_0 and NUM_9.
        require(ch in '0'..'9') { "不是数字: $ch" }
        return ch.code
    }
}
