/*
 * Declares the operations of the input core: key and candidate handling, focus changes, themes and
 * palettes, schema and layout lists, and status snapshots. selectCandidate returns Outcome?, while
 * keyDown always returns an Outcome. candidates pages the candidate window using offset and limit.
 * The empty companion object gives a place to attach extension functions.
 */
package uniffi.taoyijiu_android

public interface InputCoreInterface {

    /**
     * 候选窗：从 `offset` 起、最多 `limit` 条。
     */
    fun `candidates`(`offset`: kotlin.UInt, `limit`: kotlin.UInt): CandidateWindow

    /**
     * 输入焦点获得/失去。
     */
    fun `focusGained`()

    /**
     * Paired with focusGained; the doc comment above that method covers both calls.
     */
    fun `focusLost`()

    /**
     * 当前是否为暗色；`systemDark` 为系统是否处于暗色。
     */
    fun `isDark`(`systemDark`: kotlin.Boolean): kotlin.Boolean

    /**
     * 处理一次按键；`modifiers` 为修饰键标志位。
     */
    fun `keyDown`(`vk`: kotlin.UInt, `modifiers`: kotlin.UInt): Outcome

    /**
     * 候选窗最大容量。
     */
    fun `maxWindow`(): kotlin.UInt

    /**
     * 主题配色；`systemDark` 为系统是否处于暗色。
     */
    fun `palette`(`systemDark`: kotlin.Boolean): List<PaletteColor>

    /**
     * 执行命令。
     */
    fun `runCommand`(`cmd`: Command)

    /**
     * 已加载码表列表。
     */
    fun `schemas`(): List<SchemaEntry>

    /**
     * 选中一条候选；`index` 为候选窗内下标。
     */
    fun `selectCandidate`(`index`: kotlin.UInt): Outcome?

    /**
     * T9 开关。
     */
    fun `setT9Enabled`(`on`: kotlin.Boolean)

    /**
     * 设置主题。
     */
    fun `setTheme`(`id`: kotlin.String): kotlin.Boolean

    /**
     * 设置主题样式。
     */
    fun `setThemeStyle`(`style`: kotlin.String)

    /**
     * 双拼布局列表。
     */
    fun `shuangpinLayouts`(): List<LayoutEntry>

    /**
     * 当前状态快照。
     */
    fun `status`(): UiStatus

    /**
     * 当前主题样式。
     */
    fun `themeStyle`(): kotlin.String

    /**
     * 主题列表。
     */
    fun `themes`(): List<ThemeEntry>

    companion object
}
