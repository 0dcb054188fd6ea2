/*
 * Holds the keyboard's current colors as a process-wide singleton whose fields start at light-mode
 * defaults and can be changed only through apply. apply maps the core's named palette entries onto
 * each role: the first name in a per-role preference list that is present wins, otherwise a
 * mode-dependent default is used. It then derives the pressed-key color by blending. panel and
 * funcKey return surface colors computed from the current values on each call.
 */
package xin.taoyijiu.input

import uniffi.taoyijiu_android.PaletteColor

/** Keyboard color palette. */
object Skin {
    /**
     * Only apply writes these fields; readers see the light defaults until apply is first called.
     */
    var dark = false
        private set

    var bg = 0xFFF2F3F5.toInt()
        private set
    var key = 0xFFFFFFFF.toInt()
        private set
    var keyPressed = 0xFFD3E2F8.toInt()
        private set
    var text = 0xFF1B1B1F.toInt()
        private set
    var textDim = 0xFF8A8F98.toInt()
        private set
    var accent = 0xFF1B6FE0.toInt()
        private set
    var onAccent = 0xFFFFFFFF.toInt()
        private set
    var bar = 0xFFFFFFFF.toInt()
        private set

    /** Re-derive the palette from the core's skin; an empty list only updates the mode. */
    fun apply(palette: List<PaletteColor>, isDark: Boolean) {
        // With an empty palette only the mode flag changes and every color keeps its previous
        // value.
        if (palette.isEmpty()) {
            dark = isDark
            return
        }
        dark = isDark
        // If two palette entries share a name, associate keeps the last one.
        val p = palette.associate { it.name to it.argb }
        // Returns the color of the first listed name that the palette contains; for example,
        // pick("a", "b", fallback = f) with only "b" supplied yields b's color, and with neither
        // it yields f.
        fun pick(vararg names: String, fallback: Int): Int =
            names.firstNotNullOfOrNull { p[it] } ?: fallback

        bg = pick(
            "keyboard_background", "toolbar_background", "bg",
            fallback = if (isDark) 0xFF1B1C1E.toInt() else 0xFFF2F3F5.toInt(),
        )
        bar = pick(
            "candidate_background", "surface", "bg",
            fallback = if (isDark) 0xFF242528.toInt() else 0xFFFFFFFF.toInt(),
        )
        key = pick(
            "key_background", "surface", "candidate_background",
            fallback = if (isDark) 0xFF2E3034.toInt() else 0xFFFFFFFF.toInt(),
        )
        text = pick(
            "key_text", "text",
            fallback = if (isDark) 0xFFE6E6E9.toInt() else 0xFF1B1B1F.toInt(),
        )
        textDim = pick(
            "text_dim", "key_text_dim",
            fallback = if (isDark) 0xFF9AA0A8.toInt() else 0xFF8A8F98.toInt(),
        )
        // The accent fallback is the same in both modes, unlike the other roles.
        accent = pick("accent", "accent_soft", fallback = 0xFF1B6FE0.toInt())
        onAccent = pick("on_accent", fallback = 0xFFFFFFFF.toInt())
        // Computed last because it depends on the key and accent values just assigned; a factor of
        // 0.28 moves 28% of the way from key toward accent.
        keyPressed = blend(key, accent, 0.28f)
    }

    /**
     * Interpolates each RGB channel linearly and forces alpha to fully opaque; for example, ca =
     * 200, cb = 100 and t = 0.28 give 200 + (-100) × 0.28 = 172.
     */
    private fun blend(a: Int, b: Int, t: Float): Int {
        fun ch(shift: Int): Int {
            val ca = (a shr shift) and 0xFF
            val cb = (b shr shift) and 0xFF
            return (ca + (cb - ca) * t).toInt().coerceIn(0, 255)
        }
        return (0xFF shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    fun panel(): Int = bg
    /**
     * The function-key shade sits 45% of the way from key toward bg and is recomputed on each
     * call, so it follows later apply calls.
     */
    fun funcKey(): Int = blend(key, bg, 0.45f)
}
