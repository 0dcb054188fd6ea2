/*
 * Drives the input service through a fresh ImeHarness in each test, using key taps, bar chip taps
 * and a few direct core commands. Each test then reads the editor text, the preedit, the chips and
 * the keyboard labels. Key labels are matched exactly, so these checks depend on the labels the
 * keyboard draws. Skin is global, so the theme test reads it right after building each harness.
 */
package xin.taoyijiu.input

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uniffi.taoyijiu_android.Command

/** The typing jobs, driven through the service as a user drives them. */
@RunWith(RobolectricTestRunner::class)
class ImeJobsTest {
    /**
     * Labels of the space, enter and backspace keys, written as escapes.
     */
    private val space = "\u7A7A\u683C"
    private val enter = "\u23CE"
    private val back = "\u232B"

    @Test
    fun lettersComposeAndSpaceDigitChipOrEnterCommit() {
        val h = ImeHarness()
        h.type("g")
        assertEquals("g", h.preedit())
        val first = h.chipTexts()[0]
        h.tap(space)
        assertEquals(first, h.text)
        assertEquals("", h.preedit())

        h.type("g")
        val second = h.chipTexts()[1]
        h.tapChip(1)
        assertEquals(first + second, h.text)

        h.type("g")
        val third = h.chipTexts()[2]
        // On the symbols page a digit picks a candidate by its 1-based place, so 3 commits chips
        // index 2. "ABC" returns to the letters page.
        h.tap("\u7B26")
        h.tap("3")
        assertEquals(first + second + third, h.text)
        h.tap("ABC")

        h.type("gg")
        // Enter commits the raw code "gg" instead of a candidate.
        h.tap(enter)
        assertEquals(first + second + third + "gg", h.text)
    }

    @Test
    fun backspaceEditsTheCodeThenTheEditor() {
        val h = ImeHarness()
        h.type("gg")
        h.tap(back)
        assertEquals("g", h.preedit())
        // The code shows in the editor as composing text, so the editor text shrinks along with
        // it.
        assertEquals("g", h.text)
        h.tap(back)
        assertEquals("", h.preedit())
        assertTrue(h.chipTexts().isEmpty())
        h.type("g")
        h.tap(space)
        assertEquals(1, h.text.length)
        // With no composition, backspace deletes from the editor instead.
        h.tap(back)
        assertEquals("", h.text)
    }

    @Test
    fun barPagesHighlightsAndLoadsMore() {
        val h = ImeHarness()
        h.type("g")
        val total = h.core.candidates(0u, 1000u).total
        assertTrue("the table gives g more than 60 entries", total > 60)
        // The bar pages five chips at a time, so the label is total divided by 5, rounded up. For
        // example, 61 entries give 1/13.
        assertEquals("1/${(total + 4) / 5}", h.topRow()[2].text.toString())
        val chips = h.chips()
        assertEquals(Skin.accent, (chips[0].background as ColorDrawable).color)
        assertNotEquals(Skin.accent, (chips[1].background as ColorDrawable).color)
        assertEquals("更多 60/$total", chips.last().text.toString())
        h.tapBar("更多 60/$total")
        // Loading more raises the loaded count to at most 120. For example, 61 entries give 61
        // chips and 200 give 120, with the 更多 chip left out of the count.
        assertEquals(minOf(total, 120), h.chips().count { !it.text.startsWith("更多") })
    }

    @Test
    fun modeChipAndNineKeyToggleSwitchChineseAndEnglish() {
        val h = ImeHarness()
        val icon = h.topRow()[0].text.toString()
        h.type("g")
        // Leaving Chinese mode with "g" pending puts the raw code in the editor, which is why the
        // text reads "gab".
        h.tapBar(icon)
        assertEquals("英", h.topRow()[0].text.toString())
        h.type("ab")
        assertEquals("gab", h.text)
        assertEquals("", h.preedit())
        h.tapBar("英")
        assertEquals(icon, h.topRow()[0].text.toString())

        h.tapBar("9键")
        // The nine-key layout has its own mode key, and it also switches to English.
        h.tap("中/英")
        assertEquals("英", h.topRow()[0].text.toString())
    }

    @Test
    fun shiftGivesOneUpperCaseLetter() {
        val h = ImeHarness()
        h.tapBar(h.topRow()[0].text.toString())
        // Shift is tried in English mode, set on the line above. It applies to one letter only, so
        // the q after the space stays lower case.
        h.tap("\u21E7")
        assertTrue(h.keyLabels().contains("Q"))
        h.tap("Q")
        h.tap(space)
        h.tap("q")
        assertEquals("Q q", h.text)
    }

    @Test
    fun symbolsPageFollowsChinesePunctuation() {
        val h = ImeHarness()
        h.tap("\u7B26")
        assertTrue(h.keyLabels().containsAll(listOf("1", "\uFF01", "\uFF1A", "ABC")))
        h.tap("\uFF01")
        h.tap("\uFF0C")
        assertEquals("\uFF01\uFF0C", h.text)

        // The punctuation toggle goes straight to the core. idle lets the keyboard redraw its
        // labels before they are read.
        h.core.runCommand(Command.TogglePunct)
        h.idle()
        assertTrue(h.keyLabels().containsAll(listOf("!", ":", ",")))
        h.tap("!")
        h.tap(":")
        h.tap("/")
        assertEquals("\uFF01\uFF0C!:/", h.text)
        h.tap("ABC")
        assertTrue(h.keyLabels().contains("q"))
    }

    @Test
    fun nineKeyDigitsCompose() {
        val h = ImeHarness()
        h.tapBar("9键")
        assertTrue(h.keyLabels().containsAll(listOf("2", "9", "123")))
        h.tap("4")
        assertEquals("4", h.preedit())
        val first = h.chipTexts()[0]
        h.tap(space)
        assertEquals(first, h.text)
        // Keys at the right edge must fit inside the laid-out keyboard width.
        for (label in listOf(back, "^_^", "ab")) assertTrue(h.keyRect(label).right <= h.keyboard.width)
        h.tap(back)
        assertEquals("", h.text)
        h.tapBar("26键")
        assertTrue(h.keyLabels().contains("q"))
    }

    @Test
    fun editPageMovesSelectsAndEdits() {
        val h = ImeHarness()
        h.editor.setText("hello")
        h.editor.setSelection(5)
        h.tapBar("编辑")
        assertTrue(h.keyLabels().containsAll(listOf("Tab", "复制", "返回")))
        h.tap("开头")
        h.tap("Del")
        assertEquals("ello", h.text)
        h.tap("末尾")
        h.tap(back)
        assertEquals("ell", h.text)
        h.tap("选择")
        h.tap("\u2190")
        // Selection mode keeps the anchor at 3 and moves the other end left to 2.
        assertEquals(3 to 2, h.editor.selectionStart to h.editor.selectionEnd)
        h.tap("全选")
        h.tap("剪切")
        assertEquals("", h.text)
        // Paste puts back the text that was cut.
        h.tap("粘贴")
        assertEquals("ell", h.text)
        h.tap("返回")
        assertTrue(h.keyLabels().contains("q"))
    }

    @Test
    fun holdingBackspaceRepeatsUntilRelease() {
        val h = ImeHarness()
        h.editor.setText("abcdefgh")
        h.editor.setSelection(8)
        val r = h.keyRect(back)
        h.touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY())
        // The idle spans 400 ms plus two 55 ms steps, and the test expects four letters deleted
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400 + 55 * 2))
        h.touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY())
        h.idle()
        assertEquals("abcd", h.text)
        // Another second of idling deletes nothing, so releasing the key stops the repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("abcd", h.text)
    }

    @Test
    fun emojiKeyShowsItsToast() {
        val h = ImeHarness()
        h.tapBar("9键")
        h.tap("^_^")
        assertEquals("表情面板开发中", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun themeFollowsTheCoresPaletteInLightAndDarkMode() {
        val light = ImeHarness()
        // Skin.bg must equal the palette's keyboard_background entry for the current mode.
        val lightBg = light.core.palette(false).first { it.name == "keyboard_background" }.argb
        assertFalse(Skin.dark)
        assertEquals(lightBg, Skin.bg)
        assertEquals(Skin.bar, (light.bar.background as ColorDrawable).color)

        // Adding the night qualifier makes the next harness build take the dark palette.
        RuntimeEnvironment.setQualifiers("+night")
        val dark = ImeHarness()
        assertTrue(Skin.dark)
        assertEquals(dark.core.palette(true).first { it.name == "keyboard_background" }.argb, Skin.bg)
        assertNotEquals(lightBg, Skin.bg)
    }

    @Test
    fun keyTapsGiveFeedbackAtMostEvery28Ms() {
        val h = ImeHarness()
        // Ten idle minutes clear any earlier feedback window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        h.tap("q")
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(h.keyboard).lastHapticFeedbackPerformed())
        h.keyboard.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Within 28 ms of the last tap no feedback is sent, so the manual LONG_PRESS is still the
        // last one recorded.
        h.tap("w")
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(h.keyboard).lastHapticFeedbackPerformed())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28))
        // Once 28 ms have passed, the next tap gives feedback again.
        h.tap("e")
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(h.keyboard).lastHapticFeedbackPerformed())
    }

    @Test
    fun coreToastsShowAndFocusReachesTheCore() {
        val h = ImeHarness()
        // Index 99 is out of range, and the core's complaint reaches the user as a toast.
        h.core.runCommand(Command.SelectSchema(99))
        h.idle()
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())

        h.type("g")
        assertTrue(h.chipTexts().isNotEmpty())
        // Hiding the input view clears the composition in the core and empties the bar.
        h.service.onFinishInputView(false)
        h.idle()
        assertEquals(0, h.core.candidates(0u, 60u).total)
        assertTrue(h.chipTexts().isEmpty())
    }
}
