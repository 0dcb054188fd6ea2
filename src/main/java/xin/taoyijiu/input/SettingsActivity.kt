/*
 * Builds an in-code scrolling page that helps the user enable and select the TaoyijiuInputService
 * keyboard, shows its live state, and lists device and native-core diagnostics. onCreate builds
 * the view tree once through the label, section, step and button helpers and keeps a reference to
 * the status line. onResume then recomputes that line from the secure settings, so it reflects
 * changes the user made in the system screens the page opened. Button handlers either fire a
 * standard settings intent through launch, which reports failure with a toast, or walk a list of
 * vendor deep links through tryEach and startQuietly, falling back to the app details page when
 * none starts. The vendor section is added only when the device-brand check matches.
 */
package xin.taoyijiu.input

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.view.inputmethod.InputMethodManager
import java.io.File
import uniffi.taoyijiu_android.initLogging

/**
 * Settings + onboarding page: how to enable the keyboard, how to make it usable on
 * the ColorOS/OnePlus family, and a runtime info section showing whether the native
 * core loaded on this device.
 */
class SettingsActivity : Activity() {

    /**
     * Assigned in buildContent during onCreate and written in refreshStatus; onResume always runs
     * after onCreate, so the field is initialised before refreshStatus reads it.
     */
    private lateinit var statusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole tree is built once here, and runtimeInfo is evaluated at this moment, so the
        // diagnostics text shows the state at creation and is not refreshed on later resumes.
        setContentView(buildContent())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, so the status follows changes made in the input-method
        // screens and the picker opened from the buttons.
        refreshStatus()
    }

    // ---- layout -------------------------------------------------------------------

    private fun buildContent(): View {
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(28), dp(20), dp(28))
        }

        column.addView(label(getString(R.string.app_name), size = 24f, bold = true))
        column.addView(label(getString(R.string.guide_subtitle), size = 13f, dim = true, top = 6))

        // Live status.
        statusView = label("", size = 15f, top = 22)
        // Added empty; refreshStatus sets its text and color once onResume runs.
        column.addView(statusView)

        // Primary actions.
        column.addView(button(getString(R.string.guide_action_enable)) {
            openInputMethodSettings()
        })
        column.addView(button(getString(R.string.guide_action_pick)) { showPicker() })

        // Steps.
        column.addView(section(getString(R.string.guide_section_steps)))
        column.addView(step(1, getString(R.string.guide_step_enable)))
        column.addView(step(2, getString(R.string.guide_step_switch)))

        // ColorOS background-usability — only shown where it applies.
        if (isColorOs()) {
            // This heading, its explanation, the three vendor buttons and the hint are added only
            // when isColorOs matches; on other devices the steps are followed directly by the
            // runtime info.
            column.addView(section(getString(R.string.guide_section_coloros)))
            column.addView(label(getString(R.string.guide_coloros_why), size = 13f, dim = true, top = 6))
            column.addView(button(getString(R.string.guide_action_self_start)) { openSelfStart() })
            column.addView(button(getString(R.string.guide_action_battery)) { openBatteryWhitelist() })
            column.addView(button(getString(R.string.guide_action_battery_optimize)) {
                openBatteryOptimize()
            })
            column.addView(label(getString(R.string.guide_coloros_hint), size = 12f, dim = true, top = 10))
        }

        // Runtime info.
        column.addView(section(getString(R.string.guide_section_about)))
        column.addView(label(runtimeInfo(), size = 12f, dim = true, top = 6))

        // MATCH_PARENT width with WRAP_CONTENT height lets the column grow past the screen, and
        // the ScrollView keeps the lower sections reachable.
        column.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        return ScrollView(this).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(column)
        }
    }

    /**
     * Shared text factory: every label gets 1.25x line spacing and full-width column params whose
     * top margin is given in dp, so callers only state size, weight, tone and spacing.
     */
    private fun label(text: String, size: Float, bold: Boolean = false, dim: Boolean = false, top: Int = 0): TextView =
        TextView(this).apply {
            this.text = text
            textSize = size
            setTextColor(if (dim) TEXT_DIM else TEXT)
            if (bold) typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setLineSpacing(0f, 1.25f)
            layoutParams = columnParams(top)
        }

    /**
     * Headings are bold labels with a larger 28 dp gap above, which separates the groups of the
     * page.
     */
    private fun section(title: String): TextView = label(title, size = 15f, bold = true, top = 28)

    private fun step(n: Int, body: String): TextView =
        label("$n.  $body", size = 14f, top = 8).apply {
            setPadding(dp(14), 0, 0, 0)
        }

    /**
     * isAllCaps is turned off so the string resource shows as written; each button stretches
     * across the column, 10 dp below the previous view.
     */
    private fun button(text: String, onClick: () -> Unit): Button =
        Button(this).apply {
            this.text = text
            isAllCaps = false
            gravity = Gravity.CENTER
            setOnClickListener { onClick() }
            layoutParams = columnParams(top = 10)
        }

    private fun columnParams(top: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = dp(top)
        }

    /**
     * Multiplies by display density and truncates; at density 2.75, dp(20) gives 55 and dp(14)
     * gives 38, because 38.5 is rounded down.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    // ---- live status --------------------------------------------------------------

    private fun refreshStatus() {
        // Both the full and the short flattened form of this component are compared in the two
        // checks below.
        val service = ComponentName(this, TaoyijiuInputService::class.java)
        val enabled = isMethodEnabled(service)
        val current = isMethodCurrent(service)
        // Current outranks enabled: if the keyboard is the default input method, the active text
        // and OK color are shown even when the enabled check did not match; enabled only gives the
        // warning state, and anything else the disabled one.
        statusView.text = getString(
            when {
                current -> R.string.guide_status_active
                enabled -> R.string.guide_status_enabled
                else -> R.string.guide_status_disabled
            },
        )
        statusView.setTextColor(
            when {
                current -> COLOR_OK
                enabled -> COLOR_WARN
                else -> COLOR_BAD
            },
        )
    }

    /** IME ids in `enabled_input_methods` may be the short form (pkg/.Svc) or the full form. */
    private fun isMethodEnabled(service: ComponentName): Boolean {
        // Example: a value "a.b/.Svc;1234:c.d/.Other" splits into "a.b/.Svc;1234" and
        // "c.d/.Other", and the first is trimmed to "a.b/.Svc" before comparison.
        val ids = secureText(Settings.Secure.ENABLED_INPUT_METHODS)
        val full = service.flattenToString()
        val short = service.flattenToShortString()
        // Each entry may carry ';'-separated subtype ids after the component. The comparison
        // ignores case and accepts either the full or the short component form.
        return ids.split(':').map { it.substringBefore(';') }
            .any { it.equals(full, true) || it.equals(short, true) }
    }

    /**
     * Compares the default-input-method setting with the same two component forms, ignoring case;
     * an unset setting matches nothing.
     */
    private fun isMethodCurrent(service: ComponentName): Boolean {
        val current = secureText(Settings.Secure.DEFAULT_INPUT_METHOD)
        val full = service.flattenToString()
        val short = service.flattenToShortString()
        return current.split(':').any { it.equals(full, true) || it.equals(short, true) }
    }

    /**
     * A failed read and an unset key both become an empty string, so the callers'
     * split-and-compare finds no match instead of throwing.
     */
    private fun secureText(key: String): String = try {
        Settings.Secure.getString(contentResolver, key).orEmpty()
    } catch (_: Throwable) {
        ""
    }

    // ---- runtime info + native core verification ----------------------------------

    private fun runtimeInfo(): String {
        // Only checks whether these two directories under filesDir exist; nothing is created or
        // read here.
        val dataDir = File(filesDir, "data")
        val userDir = File(filesDir, "rust")
        // Calling initLogging serves as the native-core check: if the binding cannot load or the
        // call throws, the exception's simple class name is shown instead of the success marker.
        val native = try {
            initLogging("info")
            "已加载"
        } catch (e: Throwable) {
            "未加载（${e.javaClass.simpleName}）"
        }
        val sb = StringBuilder()
        sb.append("版本：0.1.6 (6)\n")
        sb.append("机型：${Build.MANUFACTURER} ${Build.MODEL} / Android ${Build.VERSION.RELEASE}\n")
        sb.append("支持 ABI：${Build.SUPPORTED_ABIS.joinToString(", ")}\n")
        sb.append("原生库：$native\n")
        sb.append("出厂数据：${present(dataDir.isDirectory)} → ${dataDir.absolutePath}\n")
        sb.append("用户数据：${present(userDir.isDirectory)} → ${userDir.absolutePath}")
        // The core error line is appended only when CoreHost.error is non-null.
        CoreHost.error?.let { sb.append("\n核心错误：$it") }
        return sb.toString()
    }

    private fun present(ok: Boolean) = if (ok) "已就绪" else "缺失"

    // ---- actions ------------------------------------------------------------------

    private fun openInputMethodSettings() {
        // The hint toast is shown even when launch failed, so in that case the not-found toast and
        // this one both appear.
        launch(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        Toast.makeText(this, R.string.guide_toast_enable, Toast.LENGTH_LONG).show()
    }

    private fun showPicker() {
        // The as? cast yields null instead of throwing, and that case gets the same not-found
        // toast as a failing picker call.
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (manager == null) {
            Toast.makeText(this, R.string.guide_toast_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        // runCatching catches any Throwable from showInputMethodPicker, and any such failure shows
        // the not-found toast.
        if (!runCatching { manager.showInputMethodPicker() }.isSuccess) {
            Toast.makeText(this, R.string.guide_toast_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openSelfStart() {
        // Falls back to the app details page only when every candidate failed to start or could
        // not be parsed.
        if (!tryEach(SELF_START_ACTIVITIES)) fallbackToAppDetails()
    }

    private fun openBatteryWhitelist() {
        if (!tryEach(BATTERY_ACTIVITIES)) fallbackToAppDetails()
    }

    private fun openBatteryOptimize() {
        // Uses launch rather than tryEach, so a missing screen gives the not-found toast and there
        // is no app-details fallback.
        launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    private fun fallbackToAppDetails() {
        // The manual-steps toast is posted before the details page opens so its instructions show
        // over that page.
        Toast.makeText(this, R.string.guide_toast_manual, Toast.LENGTH_LONG).show()
        launch(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null)),
        )
    }

    /** Try each candidate deep-link activity; true on the first that launches. */
    private fun tryEach(components: List<String>): Boolean {
        // Candidates are tried in list order and the loop stops at the first start that does not
        // throw; a string that unflattenFromString cannot parse is skipped.
        for (flat in components) {
            val component = ComponentName.unflattenFromString(flat) ?: continue
            val intent = Intent().setComponent(component)
            if (startQuietly(intent)) return true
        }
        return false
    }

    private fun launch(intent: Intent) {
        try {
            // NEW_TASK is added to every intent routed through here; only
            // ActivityNotFoundException and SecurityException become a toast, and any other
            // exception propagates to the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, R.string.guide_toast_not_found, Toast.LENGTH_SHORT).show()
        } catch (_: SecurityException) {
            Toast.makeText(this, R.string.guide_toast_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike launch, any Throwable just yields false with no toast, which leaves feedback to the
     * fallback chosen by tryEach's caller.
     */
    private fun startQuietly(intent: Intent): Boolean = try {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        true
    } catch (_: Throwable) {
        false
    }

    /** True on OPPO / OnePlus / realme (ColorOS family) devices. */
    private fun isColorOs(): Boolean {
        // Brand, manufacturer and display build strings are joined and lowercased, so a substring
        // match in any one of them counts.
        val heads = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.DISPLAY).lowercase()
        return "oppo" in heads || "oneplus" in heads || "realme" in heads ||
            "oplus" in heads || "coloros" in heads
    }

    /**
     * Colors are packed ARGB ints; calling toInt() on the Long hex literals keeps the bit pattern,
     * including the high alpha byte.
     */
    private companion object {
        val TEXT = 0xFF1B1B1F.toInt()
        val TEXT_DIM = 0xFF6B7078.toInt()
        val COLOR_OK = 0xFF1F9D55.toInt()
        val COLOR_WARN = 0xFFC77700.toInt()
        val COLOR_BAD = 0xFFC0392B.toInt()

        // Candidate deep links into OPPO/OnePlus system pages, tried in order; the
        // app details page is the fallback when none of them launches.
        val SELF_START_ACTIVITIES = listOf(
            // ColorOS — Self-start management.
            "com.oplus.safecenter/com.oplus.safecenter.permission.startup.StartupAppListActivity",
            "com.oplus.safecenter/com.oplus.startupapp.view.StartupAppListActivity",
            "com.coloros.safecenter/com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.coloros.safecenter/com.coloros.safecenter.startupapp.StartupAppListActivity",
            "com.oppo.safe/com.oppo.safe.permission.startup.StartupAppListActivity",
            "com.oppo.safe/com.oppo.safe.startup.StartupAppListActivity",
        )

        /**
         * Same flat "package/class" format as SELF_START_ACTIVITIES, tried in order by tryEach.
         */
        val BATTERY_ACTIVITIES = listOf(
            // ColorOS — background power / freeze management.
            "com.oplus.battery/com.oplus.powermanager.fuelgaue.PowerUsageModelActivity",
            "com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
            "com.coloros.oppoguardelf/com.coloros.safecenter.permission.PermissionManagerActivity",
            "com.oppo.safe/com.oppo.safe.permission.PermissionManagerActivity",
        )
    }
}
