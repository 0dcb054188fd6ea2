/*
 * Shows an input-method candidate bar with two rows: a top row holding the mode chip, preedit
 * text, page label, layout toggle and edit toggle, and below it a horizontally scrolling row of
 * candidate chips. update takes a UiFrame, then reload asks CoreHost.core for the first BATCH
 * candidates. A trailing "more" chip calls loadMore, which requests the next window starting at
 * loaded.size and appends it. setStatus stores a UiStatus, which drives the mode label, the
 * visibility of the layout chip and the chip colours. Taps are forwarded through nullable callback
 * properties, and onSelect receives a chip's index in loaded.
 */
package xin.taoyijiu.input

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import uniffi.taoyijiu_android.CandidateWindow
import uniffi.taoyijiu_android.InputCore
import uniffi.taoyijiu_android.UiFrame
import uniffi.taoyijiu_android.UiStatus

/**
 * 候选栏：上方预编辑行（中英切换键 + 预编辑 + 页码），下方候选 Flow。
 *
 * 点“更多”芯片时向核心拉下一批候选。
 */
class CandidateBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Read once and used by dp() to turn dp values into pixels.
     */
    private val density: Float = resources.displayMetrics.density

    private val preeditRow = LinearLayout(context)
    private val modeChip = TextView(context)
    private val preeditText = TextView(context)
    private val pageLabel = TextView(context)
    private val layoutChip = TextView(context) // 九宫格开关
    private val editChip = TextView(context) // IME 内编辑模式开关
    private val scroller = HorizontalScrollView(context)
    private val chipRow = LinearLayout(context)

    /**
     * Candidates fetched so far, in core order; a chip's position here is the index passed to
     * onSelect.
     */
    private var loaded: MutableList<String> = ArrayList(BATCH.toInt())
    /**
     * Count reported by the core; while loaded.size is below it, a "more" chip is shown.
     */
    private var total = 0
    /**
     * Index into loaded drawn with the accent colours; only reload sets it, from the window's
     * selected value.
     */
    private var highlighted = 0

    var onSelect: ((Int) -> Unit)? = null
    var onToggleChinese: (() -> Unit)? = null
    var onToggleNineKey: (() -> Unit)? = null
    var onEdit: (() -> Unit)? = null
    var onExpand: (() -> Unit)? = null

    /** 当前是否九宫格布局——决定 layout 芯片显示什么可点切换。 */
    var nineKey: Boolean = false
        set(v) {
            // The layout chip's label depends on this flag, so it is refreshed as soon as the flag
            // changes.
            field = v
            refreshLayoutChip()
        }

    init {
        orientation = VERTICAL
        preeditRow.orientation = HORIZONTAL
        preeditRow.gravity = Gravity.CENTER_VERTICAL
        preeditRow.setPadding(dp(6), dp(2), dp(6), dp(2))

        modeChip.gravity = Gravity.CENTER
        modeChip.setPadding(dp(10), dp(3), dp(10), dp(3))
        modeChip.textSize = 13f
        modeChip.setOnClickListener { onToggleChinese?.invoke() }

        preeditText.setPadding(dp(8), 0, dp(8), 0)
        preeditText.textSize = 18f
        preeditText.maxLines = 1
        preeditText.typeface = Typeface.DEFAULT

        pageLabel.textSize = 11f
        pageLabel.gravity = Gravity.CENTER_VERTICAL

        layoutChip.text = "9键"
        layoutChip.textSize = 13f
        layoutChip.gravity = Gravity.CENTER
        layoutChip.setPadding(dp(10), dp(3), dp(10), dp(3))
        layoutChip.setOnClickListener { onToggleNineKey?.invoke() }

        editChip.text = "编辑"
        editChip.textSize = 13f
        editChip.gravity = Gravity.CENTER
        editChip.setPadding(dp(10), dp(3), dp(10), dp(3))
        editChip.setOnClickListener { onEdit?.invoke() }

        preeditRow.addView(modeChip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 lets the preedit text take whatever space the chips and page
        // label leave.
        preeditRow.addView(preeditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        preeditRow.addView(pageLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        preeditRow.addView(layoutChip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        preeditRow.addView(editChip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        scroller.isHorizontalScrollBarEnabled = false
        // WRAP_CONTENT width lets the chip row grow wider than the bar so the scroller can scroll
        // it.
        scroller.addView(chipRow, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        addView(preeditRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // Applies colours and builds the (still empty) chip row once all views are in place.
        applySkin()
    }

    /**
     * Null until setStatus runs; meanwhile the mode chip shows the default label and the layout
     * chip stays hidden.
     */
    private var status: UiStatus? = null

    /** 用帧更新预编辑 + 加载页首批候选。 */
    fun update(frame: UiFrame) {
        preeditText.text = frame.preedit
        // An empty modeLabel falls back to the status icon label, or to the default.
        modeChip.text = frame.modeLabel.ifEmpty { currentModeChip() }
        // Shown only when there are several pages; for example, page 2 of 3 shows "2/3".
        pageLabel.text = if (frame.totalPages > 1) "${frame.page}/${frame.totalPages}" else ""
        reload()
    }

    fun setStatus(s: UiStatus) {
        // Stored first because currentModeChip, refreshLayoutChip and applySkin all read it.
        status = s
        modeChip.text = currentModeChip()
        refreshLayoutChip()
        applySkin()
    }

    /** 清空预编辑、页码与候选。 */
    fun clear() {
        preeditText.text = ""
        pageLabel.text = ""
        modeChip.text = currentModeChip()
        // highlighted is not reset here; the next reload sets it again.
        loaded.clear()
        total = 0
        chipRow.removeAllViews()
    }

    private fun refreshLayoutChip() {
        // 九宫格开关仅中文时显示；当前是九宫格→点切26（芯片即"26键"）
        layoutChip.text = if (nineKey) "26键" else "9键"
        // A null status counts as not Chinese, so the chip is hidden.
        layoutChip.visibility = if (status?.chineseMode == true) VISIBLE else GONE
    }

    fun applySkin() {
        setBackgroundColor(Skin.bar)
        preeditText.setTextColor(Skin.text)
        pageLabel.setTextColor(Skin.textDim)
        val cn = status?.chineseMode == true
        modeChip.setTextColor(if (cn) Skin.onAccent else Skin.text)
        modeChip.setBackgroundColor(if (cn) Skin.accent else Skin.funcKey())
        // layout/编辑芯片：跟 modeChip 同基底（非强调态）
        layoutChip.setTextColor(Skin.text)
        layoutChip.setBackgroundColor(Skin.funcKey())
        editChip.setTextColor(Skin.text)
        editChip.setBackgroundColor(Skin.funcKey())
        scroller.setBackgroundColor(Skin.bar)
        // Chip colours are fixed when a chip is created, so the chips are rebuilt to pick up the
        // new skin.
        rebuildChips()
    }

    // —— 候选窗口加载 ——

    private fun reload() {
        // With no core, the previous chips stay as they are.
        val core = CoreHost.core ?: return
        val win = core.candidates(0u, BATCH)
        // Replaces the whole list rather than appending, because a new frame starts again from
        // offset 0.
        loaded = win.items.toMutableList()
        total = win.total.toInt()
        highlighted = win.selected.toInt()
        rebuildChips()
        scrollToHighlighted()
    }

    /** 点“更多”时拉下一批。 */
    private fun loadMore() {
        val core = CoreHost.core ?: return
        // The next window starts right after what is held; for example, after one batch of 60 the
        // request starts at offset 60.
        val offset = loaded.size
        val win = core.candidates(offset.toUInt(), BATCH)
        val items = win.items
        if (items.isEmpty()) {
            // 核心给不出更多了——校正总数，去掉"更多"芯片
            total = loaded.size
            rebuildChips()
            return
        }
        loaded.addAll(items)
        total = win.total.toInt()
        rebuildChips()
    }

    private fun rebuildChips() {
        // Every chip is recreated on each call; no views are reused.
        chipRow.removeAllViews()
        loaded.forEachIndexed { i, text ->
            val chip = TextView(context)
            chip.text = text
            chip.textSize = 17f
            chip.gravity = Gravity.CENTER
            chip.setPadding(dp(12), dp(5), dp(12), dp(5))
            chip.maxLines = 1
            val isHi = i == highlighted
            chip.setTextColor(if (isHi) Skin.onAccent else Skin.text)
            chip.setBackgroundColor(if (isHi) Skin.accent else Skin.bar)
            // Each listener captures its own i, so a tap reports that chip's position in loaded.
            chip.setOnClickListener { onSelect?.invoke(i) }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.rightMargin = dp(4)
            chipRow.addView(chip, lp)
        }
        // 还有未拉取的：加一个"更多"芯片，点一下再向核心拉一批
        if (loaded.size < total) {
            val more = TextView(context)
            more.text = "更多 ${loaded.size}/$total"
            more.textSize = 13f
            more.gravity = Gravity.CENTER
            more.setPadding(dp(12), dp(5), dp(12), dp(5))
            more.setTextColor(Skin.accent)
            more.setOnClickListener { loadMore() }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Added after all candidate chips, so child indexes 0 to loaded.size-1 still line up
            // with loaded.
            chipRow.addView(more, lp)
        }
    }

    private fun scrollToHighlighted() {
        if (highlighted in loaded.indices) {
            // This relies on chips being added in loaded order, so the child at the highlighted
            // index is that candidate.
            val child = chipRow.getChildAt(highlighted) ?: return
            // 等布局完成再滚
            scroller.post {
                // Puts the chip about a quarter of the way in; for example, left 800 and width
                // 1080 give 530, and a negative result is clamped to 0.
                val target = child.left - scroller.width / 4
                scroller.smoothScrollTo(target.coerceAtLeast(0), 0)
            }
        }
    }

    /**
     * Falls back to the default label when there is no status.
     */
    private fun currentModeChip(): String = status?.iconLabel ?: "中"

    /**
     * Truncates the result; for example, with density 2.75, dp(6) gives 16.
     */
    private fun dp(v: Int): Int = (v * density).toInt()

    companion object {
        // The number of candidates requested from the core per call, as a UInt to match
        // core.candidates.
        private const val BATCH = 60u
    }
}
