/*
 * Calls the InputCore bindings directly, without touches or views, and checks status flags,
 * commands, themes, the candidate window, nine-key input and construction errors. Each test takes
 * the harness's core, which the process shares and each harness build resets to Chinese mode
 * defaults. Tests that change a mode or a toggle switch it back before they end.
 */
package xin.taoyijiu.input

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.taoyijiu_android.Command
import uniffi.taoyijiu_android.EditOp
import uniffi.taoyijiu_android.InputCore
import uniffi.taoyijiu_android.InternalException
import uniffi.taoyijiu_android.initLogging

/** The core's own calls, through the bindings, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val core = ImeHarness().core

    /**
     * Sends one key and returns the text it commits. single() and the cast throw unless the key
     * gives exactly one Commit op.
     */
    private fun commitOf(vk: Int, mods: Int = 0) =
        (core.keyDown(vk.toUInt(), mods.toUInt()).ops.single() as EditOp.Commit).text

    @Test
    fun commandsFlipTheStatusAndChangeWhatKeysGive() {
        initLogging("debug")
        val start = core.status()
        assertTrue(start.chineseMode && start.chinesePunct && !start.fullWidth && !start.s2tEnabled)

        core.runCommand(Command.ToggleWidth)
        assertTrue(core.status().fullWidth)
        assertEquals("\uFF11", commitOf(Vk.digit('1')))
        core.runCommand(Command.ToggleWidth)
        // With width back to half, a plain digit in Chinese mode is not consumed, so it falls
        // through to the editor.
        assertFalse(core.keyDown(Vk.digit('1').toUInt(), 0u).consumed)

        // Types 'l' and reads the first candidate. focusLost then drops the composition, so the
        // next keyDown starts from an empty code.
        val simplified = core.run { keyDown(Vk.letter('l').toUInt(), 0u); candidates(0u, 1u).items[0] }
        core.focusLost()
        core.runCommand(Command.ToggleS2t)
        val converted = core.run { keyDown(Vk.letter('l').toUInt(), 0u); candidates(0u, 1u).items[0] }
        core.focusLost()
        // Each toggle runs twice, so the shared core leaves this test with the flags it started
        // with.
        core.runCommand(Command.ToggleS2t)
        assertNotEquals(simplified, converted)

        core.runCommand(Command.English)
        assertEquals("英", core.status().iconLabel)
        assertFalse(core.keyDown(Vk.letter('a').toUInt(), 0u).consumed)
        core.runCommand(Command.English)

        val layouts = core.shuangpinLayouts()
        // The active flag in the layout list shows which layout the command chose.
        core.runCommand(Command.SetShuangpinLayout(layouts.last().id))
        assertTrue(core.shuangpinLayouts().last().active)
        core.runCommand(Command.ReloadConfig)
        // SelectSchema takes an index into schemas(), not an id, and the status icon label follows
        // the chosen schema.
        core.runCommand(Command.SelectSchema(0))
        assertTrue(core.schemas()[0].active)
        assertEquals(core.schemas()[0].iconLabel, core.status().iconLabel)
    }

    @Test
    fun themesStylesAndPalette() {
        val themes = core.themes()
        assertEquals(2, themes.size)
        val before = core.palette(false)
        assertTrue(core.setTheme(themes.first { !it.active }.id))
        assertNotEquals(before, core.palette(false))
        assertFalse(core.setTheme("no-such-theme"))
        core.setTheme(themes.first { it.active }.id)

        assertEquals("system", core.themeStyle())
        // Under the "system" style isDark follows its argument. "dark" forces it, and palette then
        // ignores its own flag too.
        assertTrue(core.isDark(true) && !core.isDark(false))
        core.setThemeStyle("dark")
        assertTrue(core.isDark(false))
        assertEquals(core.palette(true), core.palette(false))
        core.setThemeStyle("light")
        assertFalse(core.isDark(true))
        core.setThemeStyle("system")
    }

    @Test
    fun candidateWindowIsCappedAndSelectionNeedsAComposition() {
        // With no composition there is nothing to select, so this gives null.
        assertNull(core.selectCandidate(0u))
        core.keyDown(Vk.letter('g').toUInt(), 0u)
        val max = core.maxWindow()
        assertTrue(max >= 60u)
        val all = core.candidates(0u, 100000u)
        // The reply is capped at maxWindow. For example, a cap of 100 with 75 entries gives 75
        // items.
        assertEquals(minOf(max.toInt(), all.total), all.items.size)
        // A window that starts at 61 returns the same entry the large window held at that place.
        assertEquals(all.items[61], core.candidates(61u, 1u).items.single())
        // An index equal to total is past the end and gives null.
        assertNull(core.selectCandidate(all.total.toUInt()))
        val out = core.selectCandidate(61u)!!
        assertEquals(EditOp.Commit(all.items[61]), out.ops.single())
        // Selecting commits the entry and ends the composition, so a second select has nothing to
        // act on.
        assertNull(core.selectCandidate(0u))
    }

    @Test
    fun nineKeyDigitsAndShiftedDigits() {
        core.setT9Enabled(true)
        // With nine-key on, a digit becomes composition code instead of text.
        val op = core.keyDown(Vk.digit('4').toUInt(), 0u).ops.single() as EditOp.SetComposition
        assertEquals("4", op.text)
        core.setT9Enabled(false)
        assertEquals("\uFF01", commitOf(Vk.digit('1'), KeyMod.SHIFT))
    }

    @Test
    fun constructionFailsWithoutTheFallbackSchema() {
        // One empty folder serves as both data paths, so the fallback schema named in the
        // constructor cannot load.
        val empty = File(System.getProperty("java.io.tmpdir"), "taoyijiu-empty").apply { mkdirs() }
        val e = assertThrows(InternalException::class.java) {
            InputCore(empty.path, empty.path, "wubi86", CoreRouter)
        }
        assertTrue(e.message!!.contains("wubi86"))
    }
}
