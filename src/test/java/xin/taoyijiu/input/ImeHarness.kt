package xin.taoyijiu.input

import android.app.Activity
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import uniffi.taoyijiu_android.Command
import uniffi.taoyijiu_android.InputCore

/**
 * Binds the input service to an editor the way the system does, with its input view laid out,
 * and drives it as a user does: touches on the keyboard, taps on the bar's chips.
 */
class ImeHarness {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val editor = EditText(activity)
    val service: TaoyijiuInputService = Robolectric.buildService(TaoyijiuInputService::class.java).create().get()
    val core: InputCore = awaitCore()
    val bar: CandidateBar
    val keyboard: KeyboardView
    private val info = EditorInfo()

    init {
        activity.setContentView(editor)
        editor.requestFocus()
        resetCore()
        // Robolectric's ViewRootImpl drops key events an IME sends; deliver them as the system does.
        val ic = object : InputConnectionWrapper(editor.onCreateInputConnection(info), true) {
            override fun sendKeyEvent(event: KeyEvent) = editor.dispatchKeyEvent(event)
        }
        val input = service.onCreateInputView() as ViewGroup
        bar = input.getChildAt(0) as CandidateBar
        keyboard = input.getChildAt(1) as KeyboardView
        service.InputMethodImpl().startInput(ic, info)
        service.onStartInputView(info, false)
        layout(input)
        idle()
    }

    val text: String get() = editor.text.toString()

    /** Touches the key with this label: down and up at its centre. */
    fun tap(label: String) {
        val r = keyRect(label)
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY())
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY())
        idle()
    }

    fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    fun type(letters: String) = letters.forEach { tap(it.toString()) }

    /** Labels of the keys the keyboard shows now. */
    fun keyLabels(): List<String> = keys().map { field(it, "label") as String }

    fun keyRect(label: String): RectF =
        field(keys().first { field(it, "label") == label }, "rect") as RectF

    /** The candidate chips, "更多" chip included. */
    fun chips(): List<TextView> {
        val scroller = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is HorizontalScrollView }
        val row = (scroller as HorizontalScrollView).getChildAt(0) as LinearLayout
        return (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    fun chipTexts() = chips().map { it.text.toString() }

    /** The visible texts of the bar's top row: mode chip, preedit, page label, layout and edit chips. */
    fun topRow(): List<TextView> {
        val row = bar.getChildAt(0) as LinearLayout
        return (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    fun preedit() = topRow()[1].text.toString()

    fun tapChip(index: Int) {
        chips()[index].performClick()
        idle()
    }

    fun tapBar(text: String) {
        (topRow() + chips()).first { it.visibility == View.VISIBLE && it.text.toString() == text }.performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The core is one per process: every test starts from Chinese mode with its defaults. */
    private fun resetCore() {
        core.focusLost()
        if (!core.status().chineseMode) core.runCommand(Command.English)
        val s = core.status()
        if (!s.chinesePunct) core.runCommand(Command.TogglePunct)
        if (s.fullWidth) core.runCommand(Command.ToggleWidth)
        if (s.s2tEnabled) core.runCommand(Command.ToggleS2t)
        core.setT9Enabled(false)
        core.runCommand(Command.SelectSchema(core.schemas().indexOfFirst { it.id == "wubi86" }))
        core.setThemeStyle("system")
        idle()
    }

    private fun awaitCore(): InputCore {
        val deadline = System.currentTimeMillis() + 20_000
        while (CoreHost.core == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return checkNotNull(CoreHost.core) { "core not built: ${CoreHost.error}" }
    }

    private fun layout(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    @Suppress("UNCHECKED_CAST")
    private fun keys(): List<Any> = (field(keyboard, "rows") as List<List<Any>>).flatten()

    private fun field(obj: Any, name: String): Any? =
        obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(obj)
}
