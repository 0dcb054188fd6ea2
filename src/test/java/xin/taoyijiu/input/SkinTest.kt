/*
 * Feeds Skin.apply a small palette and checks which colour each field takes, and that an empty
 * palette changes only the dark flag.
 */
package xin.taoyijiu.input

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uniffi.taoyijiu_android.PaletteColor

class SkinTest {
    @Test
    fun namesFallBackInOrderAndAnEmptyPaletteOnlySetsTheMode() {
        Skin.apply(listOf(PaletteColor("surface", 0xFF112233.toInt()), PaletteColor("accent", 0xFF000000.toInt())), true)
        assertTrue(Skin.dark)
        assertEquals(0xFF112233.toInt(), Skin.key)
        // key and bar both take the surface entry. Nothing in this palette sets bg.
        assertEquals(0xFF112233.toInt(), Skin.bar)
        assertEquals(0xFF1B1C1E.toInt(), Skin.bg)
        // 28% of the way from the key colour to the accent.
        assertEquals(0xFF0C1824.toInt(), Skin.keyPressed)

        Skin.apply(emptyList(), false)
        // An empty palette leaves key at its previous colour.
        assertEquals(0xFF112233.toInt(), Skin.key)
        assertTrue(!Skin.dark)
    }
}
