/*
 * Builds SettingsActivity under Robolectric and checks its status text against the secure
 * input-method settings. It also checks the version and native-library line, the buttons that open
 * system settings with their toasts, and the brand-dependent section whose button falls back to
 * the app details page. texts and button walk the view tree depth first to find what the activity
 * shows.
 */
package xin.taoyijiu.input

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The service id in the package/.Class form that the secure settings use.
     */
    private val service = "xin.taoyijiu.input/.TaoyijiuInputService"

    /**
     * Buttons are TextViews, so their labels are collected too.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first Button in depth-first order whose text matches exactly, or null when none
     * does.
     */
    private fun button(v: View, text: String): Button? = when (v) {
        is Button -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { button(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun statusFollowsTheSystemsInputMethodSettings() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        val root = activity.window.decorView
        // A fresh Robolectric setup lists no enabled input methods, so the status starts as
        // disabled.
        assertTrue(texts(root).contains(activity.getString(R.string.guide_status_disabled)))

        // Entries are joined by ':', so the service is the second entry here. The test expects the
        // status to refresh after pause and resume.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, "other/.Ime:$service")
        controller.pause().resume()
        assertTrue(texts(root).contains(activity.getString(R.string.guide_status_enabled)))

        // An entry may carry the keyboard's subtype ids after ';'.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, "other/.Ime:$service;1;2")
        controller.pause().resume()
        assertTrue(texts(root).contains(activity.getString(R.string.guide_status_enabled)))

        // Being the default input method shows a different status from merely being enabled.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, service)
        controller.pause().resume()
        assertTrue(texts(root).contains(activity.getString(R.string.guide_status_active)))
    }

    @Test
    fun buttonsOpenTheSettingsAndShowRuntimeInfo() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = activity.window.decorView
        val all = texts(root)
        // Steps, no ColorOS section on a plain build, and the runtime info with the core loaded.
        assertTrue(all.any { it.startsWith("1.  ") } && all.any { it.startsWith("2.  ") })
        // The default Robolectric brand does not bring up the extra section.
        assertFalse(all.contains(activity.getString(R.string.guide_section_coloros)))
        val info = all.first { it.startsWith("版本：") }
        // The line itself is passed as the message, so a failure prints it in full.
        assertTrue(info, info.contains("0.1.6 (6)") && info.contains("原生库：已加载"))

        button(root, activity.getString(R.string.guide_action_enable))!!.performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // The enable button both starts the system screen and shows a toast.
        assertEquals(activity.getString(R.string.guide_toast_enable), ShadowToast.getTextOfLatestToast())

        // The picker opens here, so no "not found" toast follows.
        button(root, activity.getString(R.string.guide_action_pick))!!.performClick()
        // A count of 1 means only the enable button's toast has appeared.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun colorOsSectionFallsBackToAppDetails() {
        ShadowBuild.setBrand("OPPO")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(texts(root).contains(activity.getString(R.string.guide_section_coloros)))
        // None of the deep links resolves here; only the app details page does.
        shadowOf(activity.application).checkActivities(true)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        // Registers a resolver only for the details intent that carries this package's URI.
        shadowOf(activity.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "AppDetails" }
        })
        button(root, activity.getString(R.string.guide_action_self_start))!!.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Falling back to app details shows the manual-steps toast.
        assertEquals(activity.getString(R.string.guide_toast_manual), ShadowToast.getTextOfLatestToast())
    }
}
