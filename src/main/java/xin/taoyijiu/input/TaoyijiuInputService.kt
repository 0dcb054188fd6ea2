/*
 * Runs the input method by routing each key from KeyboardView to the core through CoreHost and
 * replaying the returned Outcome ops on the current InputConnection. The service types the key
 * itself only when no outcome came back or the key was not consumed. Core events arrive through
 * CoreRouter while this service is its target. It takes that role in onStartInputView and gives it
 * up when the input view finishes or the service is destroyed. The bar and keyboard fields stay
 * null until onCreateInputView runs, so they are read through null checks.
 */
package xin.taoyijiu.input

import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.Toast
import kotlin.math.abs
import uniffi.taoyijiu_android.Command
import uniffi.taoyijiu_android.EditOp
import uniffi.taoyijiu_android.Outcome
import uniffi.taoyijiu_android.UiFrame
import uniffi.taoyijiu_android.UiStatus

/**
 * 输入法服务：输入视图为候选栏 + 键盘。按键交给核心，核心的编辑操作落到当前编辑框；
 * 核心不收的键（或核心未就绪时）由服务按美式键盘自己打出。
 */
class TaoyijiuInputService : InputMethodService(), CoreRouter.Target, KeyboardView.Listener {
    /**
     * Both fields are replaced each time the system asks for a new input view; until the first one
     * they are null.
     */
    private var bar: CandidateBar? = null
    private var keyboard: KeyboardView? = null
    /** 编辑页“选择”开关：开时方向键带 Shift，扩展选区。 */
    private var selecting = false

    override fun onCreate() {
        super.onCreate()
        Feedback.attach(this)
        // 核心就绪时若视图已在，补上状态与皮肤
        CoreHost.ensure(this) { if (keyboard != null) refreshFromCore() }
    }

    override fun onCreateInputView(): View {
        val bar = CandidateBar(this)
        val keyboard = KeyboardView(this)
        // The bar's index goes to the core as an unsigned value; with no core the tap does
        // nothing, otherwise the outcome is applied like a key's.
        bar.onSelect = { i -> CoreHost.core?.selectCandidate(i.toUInt())?.let { applyOutcome(it) } }
        bar.onToggleChinese = { toggleChinese() }
        bar.onToggleNineKey = { toggleNineKey() }
        // Only switches the keyboard to its edit page; the core is not told.
        bar.onEdit = { keyboard.editPage = true }
        keyboard.listener = this
        this.bar = bar
        this.keyboard = keyboard
        // Bar above keyboard, both full width and as tall as they measure.
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(keyboard, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Becomes the router target before telling the core about focus, so events the core sends
        // from then on reach this service.
        CoreRouter.target = this
        CoreHost.core?.focusGained()
        // Status and skin are read again on every start, so a night-mode change made while hidden
        // is picked up here.
        refreshFromCore()
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        // Tells the core before giving up the router target, so events it raises on losing focus
        // can still reach this service.
        CoreHost.core?.focusLost()
        // 解绑后核心的隐藏事件不再送达，这里自己清空候选栏
        if (CoreRouter.target === this) CoreRouter.target = null
        bar?.clear()
        super.onFinishInputView(finishingInput)
    }

    override fun onDestroy() {
        // Clears the target only if it is still this instance, so a newer service that took over
        // keeps receiving events.
        if (CoreRouter.target === this) CoreRouter.target = null
        super.onDestroy()
    }

    /** 核心状态与皮肤（跟随系统夜间模式）带到候选栏和键盘。 */
    private fun refreshFromCore() {
        // Does nothing until the core is ready; the ensure callback in onCreate calls this again
        // once it is.
        val core = CoreHost.core ?: return
        onStatus(core.status())
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode gets the light skin.
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val dark = night == Configuration.UI_MODE_NIGHT_YES
        // Palette and darkness both come from the core for the requested mode; the bar restyles
        // and the keyboard is invalidated afterwards so it redraws with the new skin.
        Skin.apply(core.palette(dark), core.isDark(dark))
        bar?.applySkin()
        keyboard?.invalidate()
    }

    // ---- CoreRouter.Target ----

    override fun onCandidates(frame: UiFrame) { bar?.update(frame) }

    override fun onHideCandidates() { bar?.clear() }

    override fun onStatus(status: UiStatus) {
        bar?.setStatus(status)
        // The keyboard follows the core's punctuation mode through this flag.
        keyboard?.chinesePunct = status.chinesePunct
    }

    override fun onToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    // ---- KeyboardView.Listener ----

    override fun onKey(vk: Int, modifiers: Int) {
        // Feedback runs for every key before the core sees it.
        keyboard?.let { Feedback.tap(it) }
        // Key code and modifier bits go to the core as unsigned values; a null outcome means no
        // core is ready.
        val outcome = CoreHost.core?.keyDown(vk.toUInt(), modifiers.toUInt())
        if (outcome != null) applyOutcome(outcome)
        // Ops of an unconsumed outcome are still applied first, then the key is typed. With no
        // core, for example, Vk.A goes straight to typeKey and commits "a".
        if (outcome?.consumed != true) typeKey(vk, modifiers)
    }

    override fun onToggleMode() = toggleChinese()

    override fun onEditAction(action: KeyboardView.EditAction) {
        // With no editor bound, every edit action is ignored, including the select toggle.
        val ic = currentInputConnection ?: return
        when (action) {
            // Only flips the flag; while it is on, every key sent through EDIT_KEYS carries Shift.
            KeyboardView.EditAction.TOGGLE_SELECT -> selecting = !selecting
            KeyboardView.EditAction.COPY -> ic.performContextMenuAction(android.R.id.copy)
            KeyboardView.EditAction.CUT -> ic.performContextMenuAction(android.R.id.cut)
            KeyboardView.EditAction.PASTE -> ic.performContextMenuAction(android.R.id.paste)
            KeyboardView.EditAction.SELALL -> ic.performContextMenuAction(android.R.id.selectAll)
            // Backspace goes through onKey like a keyboard key, so the core sees it first and
            // typeKey sends DEL only when the core does not consume it.
            KeyboardView.EditAction.BACKSPACE -> onKey(Vk.BACK, KeyMod.NONE)
            // Exit needs nothing from the editor here.
            KeyboardView.EditAction.EXIT -> Unit
            else -> sendKey(ic, EDIT_KEYS.getValue(action), selecting)
        }
    }

    // ---- 内部 ----

    /** 中/英：整理掉编辑框里的组合文本（已打的字母留下），再让核心切换。 */
    private fun toggleChinese() {
        currentInputConnection?.finishComposingText()
        CoreHost.core?.runCommand(Command.English)
    }

    private fun toggleNineKey() {
        // The keyboard's flag is the source: the bar copies it and the core gets the same value,
        // so all three stay in step.
        val kb = keyboard ?: return
        kb.nineKey = !kb.nineKey
        bar?.nineKey = kb.nineKey
        // Any composing text is left in the editor as typed before the core switches scheme.
        currentInputConnection?.finishComposingText()
        CoreHost.core?.setT9Enabled(kb.nineKey)
    }

    private fun applyOutcome(outcome: Outcome) {
        // With no editor bound, the ops are dropped, but a mode change is still shown.
        val ic = currentInputConnection
        // Ops run in the order given; cursor position 1 leaves the cursor just after inserted
        // text, and ReplaceBackward deletes count characters before the cursor, then commits the
        // replacement.
        if (ic != null) for (op in outcome.ops) when (op) {
            is EditOp.SetComposition -> ic.setComposingText(op.text, 1)
            is EditOp.Commit -> ic.commitText(op.text, 1)
            is EditOp.DeleteBackward -> ic.deleteSurroundingText(op.count, 0)
            is EditOp.ReplaceBackward -> { ic.deleteSurroundingText(op.count, 0); ic.commitText(op.text, 1) }
            is EditOp.MoveCursor -> repeat(abs(op.delta)) {
                // One arrow press per step, never with Shift: for example, delta -3 sends three
                // left presses and delta 0 sends none.
                sendKey(ic, if (op.delta < 0) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT, false)
            }
        }
        // On a mode change, the status is fetched from the core right away and pushed to the bar
        // and keyboard.
        if (outcome.modeChanged) CoreHost.core?.let { onStatus(it.status()) }
    }

    /** 核心不收的键：退格、回车（编辑框动作或换行）、空格，其余按美式键盘出字。 */
    private fun typeKey(vk: Int, modifiers: Int) {
        val ic = currentInputConnection ?: return
        // With the SHIFT bit set, Vk.A commits "A" and Vk.NUM_1 commits SHIFTED_DIGITS[1], which
        // is "!".
        val shift = modifiers and KeyMod.SHIFT != 0
        // A key outside the ranges and US_SYMBOLS falls through with nothing typed.
        when (vk) {
            Vk.BACK -> sendKey(ic, KeyEvent.KEYCODE_DEL, false)
            // Enter first tries the editor's default action; only when none is performed is a
            // newline committed.
            Vk.RETURN -> if (!sendDefaultEditorAction(true)) ic.commitText("\n", 1)
            Vk.SPACE -> ic.commitText(" ", 1)
            in Vk.A..Vk.Z -> ic.commitText(vk.toChar().let { if (shift) it else it.lowercaseChar() }.toString(), 1)
            in Vk.NUM_0..Vk.NUM_9 ->
                ic.commitText((if (shift) SHIFTED_DIGITS[vk - Vk.NUM_0] else vk.toChar()).toString(), 1)
            else -> US_SYMBOLS[vk]?.let { ic.commitText(it[if (shift) 1 else 0].toString(), 1) }
        }
    }

    private fun sendKey(ic: InputConnection, code: Int, shift: Boolean) {
        // Sets both the generic and the left Shift meta bits, as a real left Shift press would.
        val meta = if (shift) KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON else 0
        // Down and up share one timestamp, because these are synthetic presses.
        val now = SystemClock.uptimeMillis()
        // 编辑框按 Shift 键本身的按下状态判断是否扩展选区，所以连 Shift 键一起发
        if (shift) ic.sendKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, meta))
        ic.sendKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta))
        ic.sendKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, meta))
        // Shift's up event carries no meta, since Shift itself is being released.
        if (shift) ic.sendKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0))
    }

    private companion object {
        /**
         * Indexed by digit: index 0 is ")" for Shift+0 and index 1 is "!" for Shift+1.
         */
        const val SHIFTED_DIGITS = ")!@#$%^&*("
        /** 美式键盘符号键：不带 / 带 Shift。 */
        val US_SYMBOLS = mapOf(
            Vk.SEMICOLON to ";:", Vk.EQUAL to "=+", Vk.COMMA to ",<", Vk.MINUS to "-_",
            Vk.PERIOD to ".>", Vk.SLASH to "/?", Vk.BACKTICK to "`~", Vk.LBRACKET to "[{",
            Vk.BACKSLASH to "\\|", Vk.RBRACKET to "]}", Vk.QUOTE to "'\"",
        )
        /**
         * Each action reaching the else branch of onEditAction must have an entry here; getValue
         * throws for any other.
         */
        val EDIT_KEYS = mapOf(
            KeyboardView.EditAction.TAB to KeyEvent.KEYCODE_TAB,
            KeyboardView.EditAction.HOME to KeyEvent.KEYCODE_MOVE_HOME,
            KeyboardView.EditAction.END to KeyEvent.KEYCODE_MOVE_END,
            KeyboardView.EditAction.UP to KeyEvent.KEYCODE_DPAD_UP,
            KeyboardView.EditAction.DOWN to KeyEvent.KEYCODE_DPAD_DOWN,
            KeyboardView.EditAction.LEFT to KeyEvent.KEYCODE_DPAD_LEFT,
            KeyboardView.EditAction.RIGHT to KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyboardView.EditAction.FORWARD_DEL to KeyEvent.KEYCODE_FORWARD_DEL,
        )
    }
}
