/*
 * Draws and runs a self-painted on-screen keyboard view with four layouts: a QWERTY letter page
 * with Shift, a nine-key grid, a symbol page and an edit-control page. The layout flags and the
 * view's private page and shift state feed rebuild(), which picks the key rows, and layout() then
 * assigns each key a rectangle from the view width. onDraw paints those rectangles. onTouchEvent
 * tracks one pressed key and, on release inside it, hands it to dispatch(), which either switches
 * page or shift state locally or reports a key code, mode toggle or edit action to the Listener.
 * Holding a backspace key schedules repeated delete events on the main looper until the finger
 * lifts, leaves the key or the view detaches.
 */
package xin.taoyijiu.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

/**
 * 自绘键盘：字母 QWERTY（含 Shift）、九宫格、符号页（数字 + 标点）、编辑页、
 * 长按退格连删。中英切换交给 Listener。
 */
class KeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Receives output from the view; onToggleMode and onEditAction have empty defaults, so an
     * implementation only has to provide onKey.
     */
    interface Listener {
        /** vk=VK 码；modifiers：bit0=SHIFT */
        fun onKey(vk: Int, modifiers: Int)
        fun onToggleMode() {}
        fun onEditAction(action: EditAction) {}
    }

    /**
     * EXIT is handled inside the view by leaving the edit page; dispatch() forwards every other
     * value to Listener.onEditAction.
     */
    enum class EditAction { TAB, HOME, END, TOGGLE_SELECT, COPY, CUT, PASTE,
        SELALL, UP, DOWN, LEFT, RIGHT, BACKSPACE, FORWARD_DEL, EXIT }

    var listener: Listener? = null

    /** 编辑页：方向/开头/末尾/选择/复制粘贴等操作，经 onEditAction 回调 */
    var editPage = false
        set(v) { if (field == v) return; field = v
            // Clearing symbolsPage here means that turning the edit page off later returns to the
            // letter or nine-key layout, not to the symbol page.
            if (v) symbolsPage = false
            rebuild(); invalidate() }

    /** 九宫格布局（仅字母页；符号/编辑页仍用大键盘布局） */
    var nineKey = false
        set(v) { if (field == v) return; field = v; rebuild(); invalidate() }

    /** 中文标点：为真时标点键换成中文标点，切换后重建 */
    var chinesePunct = false
        set(v) { if (field == v) return; field = v; rebuild(); invalidate() }

    // ---- 布局数据 ----
    private enum class Kind { NORMAL, SHIFT, BACKSPACE, ENTER, SPACE, SYMBOLS, LETTERS, EMOJI, CNEN, EDIT }

    /**
     * One key's fixed description plus its mutable geometry and press state; vk stays -1 for keys
     * that emit no key code, and dispatchKey skips those.
     */
    private class KeyboardKey(
        val label: String,
        val weight: Float = 1f,
        val vk: Int = -1,
        val kind: Kind = Kind.NORMAL,
        val needShift: Boolean = false,   // 符号页产出需 Shift 的字符（!@#）
        val sub: String = "",             // 九宫格副标（ABC/DEF…）
        val action: EditAction? = null) {
        /**
         * Left empty at construction and filled in place by layoutKeys or layoutNineKeys; hit
         * testing and drawing read it.
         */
        val rect = RectF()
        var pressed = false
    }
    /**
     * Rows of the current page in top-to-bottom order; the nine-key geometry reads them by fixed
     * index, so that page must keep its five rows.
     */
    private var rows: List<List<KeyboardKey>> = emptyList()

    private var symbolsPage = false
    private var shiftOn = false
    /**
     * Every dimension below is a dp value scaled to pixels; with density 3, rowHeight is 156 px
     * and keyGap is 15 px.
     */
    private val density = resources.displayMetrics.density
    private val rowHeight = 52f * density
    private val rowGap = 6f * density
    private val sideGap = 3f * density
    private val keyGap = 5f * density
    private val padTop = 8f * density
    private val padBottom = 8f * density

    // 键面颜色取自皮肤（Skin.keyPressed 为按下态）
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val glyph = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    }
    private val keyRadius = 8f * density

    // 长按退格
    private val repeatHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending repeat task so stopRepeat can cancel exactly that task; null while no
     * repeat is running.
     */
    private var repeatRunnable: Runnable? = null

    /**
     * Rows are built now, but their rectangles stay empty until onSizeChanged supplies a width.
     */
    init { isClickable = true; rebuild() }

    /**
     * The page check order matters: the edit page wins over the symbol page, and the nine-key flag
     * applies only when neither is shown.
     */
    private fun rebuild() {
        rows = when {
            editPage -> editRows()
            symbolsPage -> symbolRows()
            nineKey -> nineKeyRows()
            else -> letterRows()
        }
        // Before the first size pass the width is 0, so layout waits for onSizeChanged; later
        // rebuilds lay out the new rows immediately.
        if (width > 0) layout(width.toFloat())
    }

    private fun layout(w: Float) {
        // The nine-key geometry applies only to its letter page; the symbol and edit pages use the
        // weighted row layout even when nineKey is set.
        if (nineKey && !symbolsPage && !editPage) layoutNineKeys(w) else layoutKeys(w)
    }

    private fun shiftActive() = shiftOn

    /**
     * Labels take their case from shiftOn when the rows are built, which is why toggling Shift has
     * to rebuild the rows.
     */
    private fun letter(ch: Char): String = if (shiftOn) ch.uppercaseChar().toString() else ch.toString()

    private fun letterRows(): List<List<KeyboardKey>> {
        // Each key's code comes from the lowercase character, so only the label changes with
        // Shift; the modifier is added in dispatchKey.
        fun row(s: String) = s.map { KeyboardKey(letter(it), vk = Vk.letter(it)) }
        return listOf(
            row("qwertyuiop"),
            row("asdfghjkl"),
            listOf(KeyboardKey("\u21E7", 1.4f, kind = Kind.SHIFT)) + row("zxcvbnm") +
                listOf(KeyboardKey("\u232B", 1.4f, Vk.BACK, Kind.BACKSPACE)),
            listOf(
                KeyboardKey("\u7B26", 1.4f, kind = Kind.SYMBOLS),
                KeyboardKey(punct(",", "\uFF0C"), vk = Vk.COMMA),
                KeyboardKey("\u7A7A\u683C", 4.2f, Vk.SPACE, Kind.SPACE),
                KeyboardKey(punct(".", "\u3002"), vk = Vk.PERIOD),
                KeyboardKey("\u23CE", 1.4f, Vk.RETURN, Kind.ENTER)
            )
        )
    }

    /** 九宫格：数字键主标为数字、副标为字母，产出数字 VK；左列为细长标点排。 */
    private fun nineKeyRows(): List<List<KeyboardKey>> {
        // The key emits the digit's code, and the letter string is drawn only as a sub-label.
        fun n(digit: String, letters: String) =
            KeyboardKey(digit, vk = Vk.digit(digit[0]), sub = letters)
        return listOf(
            // 左列标点细长排
            listOf(
                KeyboardKey("\uFF0C", vk = Vk.COMMA),
                KeyboardKey("\u3002", vk = Vk.PERIOD),
                KeyboardKey("\uFF1F", vk = Vk.SLASH, needShift = true),
                KeyboardKey("\uFF01", vk = 49, needShift = true)
            ),
            listOf(
                KeyboardKey("@", vk = 50, needShift = true, sub = "1"),
                n("2", "ABC"), n("3", "DEF"),
                KeyboardKey("\u232B", vk = Vk.BACK, kind = Kind.BACKSPACE)
            ),
            listOf(
                n("4", "GHI"), n("5", "JKL"), n("6", "MNO"),
                KeyboardKey("^_^", kind = Kind.EMOJI)
            ),
            listOf(
                n("7", "PQRS"), n("8", "TUV"), n("9", "WXYZ"),
                KeyboardKey("ab", kind = Kind.CNEN)
            ),
            // 底排：符号、123（同为符号页）、空格（副标 0）、中/英、回车
            listOf(
                KeyboardKey("\u7B26", kind = Kind.SYMBOLS),
                KeyboardKey("123", kind = Kind.SYMBOLS),
                KeyboardKey("\u7A7A\u683C", 2.6f, Vk.SPACE, Kind.SPACE,
                    sub = "0"),
                KeyboardKey("\u4E2D/\u82F1", 1.2f, kind = Kind.CNEN),
                KeyboardKey("\u23CE", 1.2f, Vk.RETURN, Kind.ENTER)
            )
        )
    }

    /** 编辑控制页：5×3 网格，事件经 Listener.onEditAction 交给上层；返回键退出编辑页。 */
    private fun editRows(): List<List<KeyboardKey>> {
        // Edit keys carry no key code; dispatch() routes them by their action field.
        fun e(label: String, a: EditAction) =
            KeyboardKey(label, kind = Kind.EDIT, action = a)
        return listOf(
            listOf(
                e("Tab", EditAction.TAB),
                e("\u590D\u5236", EditAction.COPY),
                e("\u2191", EditAction.UP),
                e("\u7C98\u8D34", EditAction.PASTE),
                e("\u232B", EditAction.BACKSPACE)
            ),
            listOf(
                e("\u5F00\u5934", EditAction.HOME),
                e("\u2190", EditAction.LEFT),
                e("\u9009\u62E9", EditAction.TOGGLE_SELECT),
                e("\u2192", EditAction.RIGHT),
                e("Del", EditAction.FORWARD_DEL)
            ),
            listOf(
                e("\u672B\u5C3E", EditAction.END),
                e("\u5168\u9009", EditAction.SELALL),
                e("\u2193", EditAction.DOWN),
                e("\u526A\u5207", EditAction.CUT),
                e("\u8FD4\u56DE", EditAction.EXIT)
            )
        )
    }

    private fun symbolRows(): List<List<KeyboardKey>> {
        // The digit row emits plain digit codes with no Shift flag.
        val digits = "1234567890".map { KeyboardKey(it.toString(), vk = Vk.digit(it)) }
        return listOf(
            digits,
            listOf(
                KeyboardKey("-", vk = Vk.MINUS),
                KeyboardKey("=", vk = Vk.EQUAL),
                // 中文标点模式下显示中文配对符/顿号等
                KeyboardKey(punct("[", "\u3010"), vk = Vk.LBRACKET),
                KeyboardKey(punct("]", "\u3011"), vk = Vk.RBRACKET),
                KeyboardKey(punct("\\", "\u3001"), vk = Vk.BACKSLASH),
                KeyboardKey(punct(";", "\uFF1B"), vk = Vk.SEMICOLON),
                KeyboardKey(punct("'", "\u2019"), vk = Vk.QUOTE),
                KeyboardKey("/", vk = Vk.SLASH)
            ),
            listOf(
                KeyboardKey(punct("!", "\uFF01"), vk = 49, needShift = true),
                KeyboardKey(punct("@", "\uFF20"), vk = 50, needShift = true),
                KeyboardKey(punct("#", "\uFF03"), vk = 51, needShift = true),
                KeyboardKey(punct(":", "\uFF1A"), vk = Vk.SEMICOLON, needShift = true),
                KeyboardKey(punct("?", "\uFF1F"), vk = Vk.SLASH, needShift = true),
                KeyboardKey(punct("~", "\uFF5E"), vk = Vk.BACKTICK, needShift = true),
                KeyboardKey(punct("%", "\uFF05"), vk = 53, needShift = true),
                KeyboardKey("ABC", 1.0f, kind = Kind.LETTERS)
            ),
            listOf(
                KeyboardKey("\u7B26", 1.4f, kind = Kind.SYMBOLS),
                KeyboardKey(punct(",", "\uFF0C"), vk = Vk.COMMA),
                KeyboardKey("\u7A7A\u683C", 4.2f, Vk.SPACE, Kind.SPACE),
                KeyboardKey(punct(".", "\u3002"), vk = Vk.PERIOD),
                KeyboardKey("\u232B", 1.4f, Vk.BACK, Kind.BACKSPACE)
            )
        )
    }

    /** 按 chinesePunct 取中文标点或半角 ASCII */
    private fun punct(ascii: String, zh: String) = if (chinesePunct) zh else ascii

    /**
     * Height is derived from row count, not from the height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 九宫格：左列与三排数字键共占 3 行高，连底排按 4 行计高
        val rowCount = if (nineKey && !symbolsPage) 4 else rows.size
        // With density 3 and four rows, the height is 24 + 24 + 156 × 4 + 18 × 3 = 726 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
            (padTop + padBottom + rowHeight * rowCount + rowGap * (rowCount - 1)).toInt())
    }

    /**
     * Rectangles are recomputed here because key widths depend on the final view width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layout(w.toFloat())
    }

    /**
     * Splits each row's width by weight after reserving a gap before, between and after the keys.
     * With width 1080 and density 3, totalW is 1062, and a ten-key row has avail 1062 − 15 × 11 =
     * 897, so each key is 89.7 px wide.
     */
    private fun layoutKeys(w: Float) {
        val left = sideGap
        val totalW = w - 2 * sideGap
        var y = padTop
        for (row in rows) {
            val totalWeight = row.sumOf { it.weight.toDouble() }.toFloat()
            val avail = totalW - keyGap * (row.size + 1)
            var x = left + keyGap
            for (k in row) {
                val kw = avail * (k.weight / totalWeight)
                k.rect.set(x, y, x + kw, y + rowHeight)
                x += kw + keyGap
            }
            y += rowHeight + rowGap
        }
    }

    /** 九宫格几何：左列宽 0.72 格，竖排 4 个细长标点键；右侧 4 列×3 排；
     *  底排按权重分宽。 */
    private fun layoutNineKeys(w: Float) {
        // The four gaps sit after the left column and between or after the right columns; the left
        // column starts right at sideGap without a leading gap.
        val avail = w - 2 * sideGap - keyGap * 4
        // The width is divided into 4.72 units, 0.72 for the thin left column and 1 for each of
        // the four right columns. With width 1080 and density 3, avail is 1002, unit is about
        // 212.3 and leftW is about 152.9, so x4 + midW lands on w − sideGap.
        val unit = avail / 4.72f
        val leftW = unit * 0.72f
        val midW = unit
        val x0 = sideGap
        val x1 = x0 + leftW + keyGap
        val x2 = x1 + midW + keyGap
        val x3 = x2 + midW + keyGap
        val x4 = x3 + midW + keyGap
        fun rowTop(i: Int) = padTop + i * (rowHeight + rowGap)
        // Four thin keys and three gaps between them span 3 rows plus 2 row gaps, so the left
        // column lines up with the top and bottom of the three right bands.
        val threeRowH = rowHeight * 3 + rowGap * 2 - keyGap * 3
        val subRowH = threeRowH / 4f   // 左列 4 键分摊 3 行高度
        for ((i, k) in rows[0].withIndex()) {   // 左列标点细长排（4 键竖排）
            val top = padTop + i * (subRowH + keyGap)
            k.rect.set(x0, top, x0 + leftW, top + subRowH)
        }
        val xs = listOf(x1, x2, x3, x4)
        // Bands 1 to 3 of rows fill rows 0 to 2 of the right-hand grid, and each band's keys map
        // in order onto the four column x positions.
        for (band in 1..3) {                    // 右侧三排，每排 4 列
            val top = rowTop(band - 1)
            for ((i, k) in rows[band].withIndex())
                k.rect.set(xs[i], top, xs[i] + midW, top + rowHeight)
        }
        // These weights are indexed by key position and override the bottom row keys' own weights,
        // so they must match rows[4] in count and order.
        val weights = listOf(1f, 1f, 2.6f, 1.2f, 1.2f)
        val usable = w - 2 * sideGap - keyGap * (weights.size + 1)
        val totalWeight = weights.sum()
        var x = sideGap + keyGap
        val bottomTop = rowTop(3)
        for ((i, k) in rows[4].withIndex()) {
            val kw = usable * (weights[i] / totalWeight)
            k.rect.set(x, bottomTop, x + kw, bottomTop + rowHeight)
            x += kw + keyGap
        }
    }

    /**
     * Paints a background panel and then every key; pressed state and Shift state come from the
     * fields that touch handling updates.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fill.color = Skin.panel()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fill)
        val labelSize = 20f * density
        val symbolSize = 15f * density
        for (row in rows) for (k in row) {
            // A pressed key always shows the pressed colour; otherwise every non-NORMAL kind
            // except SPACE uses the function-key colour.
            fill.color = when {
                k.pressed -> Skin.keyPressed
                k.kind == Kind.SHIFT || k.kind == Kind.SYMBOLS || k.kind == Kind.LETTERS
                    || k.kind == Kind.BACKSPACE || k.kind == Kind.ENTER
                    || k.kind == Kind.EMOJI || k.kind == Kind.CNEN || k.kind == Kind.EDIT ->
                    Skin.funcKey()
                else -> Skin.key
            }
            canvas.drawRoundRect(k.rect, keyRadius, keyRadius, fill)
            // Length counts UTF-16 chars, so any label longer than one char, such as Tab or 123,
            // gets the smaller text size.
            val isLongLabel = k.label.length > 1
            glyph.textSize = if (isLongLabel) symbolSize else labelSize
            glyph.color = when {
                k.kind == Kind.SHIFT && shiftOn -> Skin.accent
                else -> Skin.text
            }
            val cx = k.rect.centerX()
            // Offsetting the baseline by half of ascent plus descent centres the glyphs vertically
            // on the key.
            val cy = k.rect.centerY() - (glyph.descent() + glyph.ascent()) / 2f
            if (k.sub.isEmpty()) canvas.drawText(k.label, cx, cy, glyph)
            else {                              // 主标 + 底部副标
                // With a sub-label, the main label is raised above centre and the sub-label sits
                // near the key's bottom edge in smaller, dimmer text.
                canvas.drawText(k.label, cx, k.rect.centerY() - 4f * density, glyph)
                glyph.textSize = 11f * density; glyph.color = Skin.textDim
                canvas.drawText(k.sub, cx, k.rect.bottom - 6f * density, glyph)
                // Restores the paint for the next key, because glyph is shared across all keys.
                glyph.textSize = labelSize; glyph.color = Skin.text
            }
        }
    }

    /**
     * The one key currently held; every touch branch clears it when the gesture ends or leaves the
     * key.
     */
    private var downKey: KeyboardKey? = null
    private var downY = 0f

    /**
     * Overridden so the click helper always reports that the event was handled.
     */
    override fun performClick(): Boolean { super.performClick(); return true }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x; val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false when the touch misses every key declines the gesture, so later
                // events of that touch are not delivered here.
                downKey = hit(x, y) ?: return false
                downY = y
                downKey!!.pressed = true; invalidate()
                // Backspace starts its auto-repeat on press, but its single delete is still sent
                // on release through dispatch.
                if (downKey!!.kind == Kind.BACKSPACE) startRepeat()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val k = downKey ?: return true
                // Sliding off the key cancels the press and any repeat; sliding back onto it does
                // not press it again.
                if (!k.rect.contains(x, y)) {
                    k.pressed = false
                    downKey = null; stopRepeat(); invalidate()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                stopRepeat(); downKey?.pressed = false; downKey = null; invalidate()
                return true
            }
            // Repeat is stopped before dispatch, so a released backspace sends exactly one more
            // delete after any repeated ones.
            MotionEvent.ACTION_UP -> {
                val k = downKey
                stopRepeat()
                downKey = null
                k?.pressed = false
                // A release outside the pressed key only clears its highlight.
                if (k != null && k.rect.contains(x, y)) {
                    invalidate()
                    // Called so the standard click handling and accessibility events still fire
                    // for the key activation.
                    performClick()
                    dispatch(k)
                } else invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns the first key whose rectangle contains the point, scanning rows top to bottom; gaps
     * between keys return null.
     */
    private fun hit(x: Float, y: Float): KeyboardKey? {
        for (row in rows) for (k in row)
            if (k.rect.contains(x, y)) return k
        return null
    }

    /**
     * Page and shift keys change local state and redraw; EMOJI only shows a toast; every other
     * kind, including BACKSPACE, SPACE and ENTER, goes through dispatchKey.
     */
    private fun dispatch(k: KeyboardKey) {
        when (k.kind) {
            Kind.SHIFT -> { shiftOn = !shiftOn; rebuild(); invalidate() }
            // Assigning editPage false uses its setter, which rebuilds if the edit page was
            // showing; pressing the symbol key while already on the symbol page changes nothing.
            Kind.SYMBOLS -> { editPage = false; if (!symbolsPage) { symbolsPage = true; rebuild(); invalidate() } }
            Kind.LETTERS -> { editPage = false; if (symbolsPage) { symbolsPage = false; rebuild(); invalidate() } }
            Kind.EMOJI -> Toast.makeText(context, "表情面板开发中", Toast.LENGTH_SHORT).show()
            Kind.CNEN -> listener?.onToggleMode()
            Kind.EDIT -> {
                val a = k.action ?: return
                // EXIT is the only edit action not reported to the Listener; other actions get tap
                // feedback before the callback.
                if (a == EditAction.EXIT) { editPage = false; rebuild(); invalidate() }
                else { Feedback.tap(this); listener?.onEditAction(a) }
            }
            else -> dispatchKey(k)
        }
    }

    private fun dispatchKey(k: KeyboardKey) {
        // For example, with Shift on, tapping the Q label sends the lowercase letter's code with
        // the SHIFT modifier; a needShift symbol like the percent key always carries SHIFT.
        val mods = if (k.needShift || (shiftOn && isLetter(k))) KeyMod.SHIFT else KeyMod.NONE
        // Keys with vk −1 send nothing, so Shift stays on if one of them is tapped.
        if (k.vk >= 0) {
            listener?.onKey(k.vk, mods)
            // 字母键发出后自动收回 Shift（只大写一次）
            if (shiftOn && isLetter(k)) { shiftOn = false; rebuild(); invalidate() }
        }
    }

    /**
     * Lowercasing the label makes shifted uppercase labels count too; digit, punctuation and
     * multi-char labels never qualify.
     */
    private fun isLetter(k: KeyboardKey): Boolean =
        k.kind == Kind.NORMAL && k.label.length == 1 && k.label[0].lowercaseChar() in 'a'..'z'

    // ---- 长按退格连删 ----
    private fun startRepeat() {
        // Cancels any earlier task first so there is never more than one repeat chain.
        stopRepeat()
        val r = object : Runnable {
            override fun run() {
                listener?.onKey(Vk.BACK, KeyMod.NONE)
                // The task reposts itself, so deletes continue every 55 ms until stopRepeat
                // removes it.
                repeatHandler.postDelayed(this, 55L)
            }
        }
        repeatRunnable = r
        // The first repeated delete comes 400 ms after the press, so a short tap produces only the
        // delete sent on release.
        repeatHandler.postDelayed(r, 400L)
    }
    /**
     * Safe to call when nothing is scheduled; it clears the reference so a later start begins
     * fresh.
     */
    private fun stopRepeat() { repeatRunnable?.let { repeatHandler.removeCallbacks(it) }; repeatRunnable = null }
    /**
     * Stops the repeat so no posted task keeps sending deletes after the view leaves the window.
     */
    override fun onDetachedFromWindow() { stopRepeat(); super.onDetachedFromWindow() }
}
