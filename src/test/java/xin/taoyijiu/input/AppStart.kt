package xin.taoyijiu.input

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, on the native core stand-in built from stubs/: launches
 * SettingsActivity and prints its screen, then creates TaoyijiuInputService, binds it to an editor
 * as the system does, shows its input view and prints the candidate bar. Each screen is written to
 * target/ as a PNG (robolectric.properties sets the native graphics mode, which draws text). Not a test (the normal test run leaves it out): `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        println("== SettingsActivity")
        show(settings.window.decorView, "settings.png")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = EditText(host).also { host.setContentView(it); it.requestFocus() }
        val info = EditorInfo()
        val ic = editor.onCreateInputConnection(info)
        val service = Robolectric.buildService(TaoyijiuInputService::class.java).create().get()
        while (CoreHost.core == null && CoreHost.error == null) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val input = service.onCreateInputView() as ViewGroup
        service.InputMethodImpl().startInput(ic, info)
        service.onStartInputView(info, false)
        shadowOf(Looper.getMainLooper()).idle()
        println("== TaoyijiuInputService: candidate bar")
        show(input, "keyboard.png", onlyIn = input.getChildAt(0))
    }

    /** Lays the view out at 1080 px wide, prints its texts and writes it to target/[png]. */
    private fun show(view: View, png: String, onlyIn: View = view) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        texts(onlyIn).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target", png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  -> target/$png")
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
