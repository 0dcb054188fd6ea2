/*
 * Checks that DataPack.ensure copies its bundled files into a folder and writes a stamp. It skips
 * copying while the stamp matches and copies everything again when the stamp differs.
 */
package xin.taoyijiu.input

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataPackTest {
    @Test
    fun unpacksOnceReusesThenRedoesWhenStale() {
        val app = RuntimeEnvironment.getApplication()
        val dest = DataPack.ensure(app)
        val table = File(dest, "schemas/wubi86.txt")
        val stamp = File(dest, ".pack-version")
        assertTrue(table.isFile)
        assertEquals("6", stamp.readText())

        // A matching stamp means no copy is made, so this edit survives.
        table.writeText("edited")
        DataPack.ensure(app)
        assertEquals("edited", table.readText())

        stamp.writeText("5")
        DataPack.ensure(app)
        assertNotEquals("edited", table.readText())
        assertEquals("6", stamp.readText())

        // A file that fails to copy leaves the stamp stale, so the next run copies again.
        stamp.writeText("5")
        // A folder sitting at the table's path makes that file's copy fail.
        table.delete(); table.mkdir()
        DataPack.ensure(app)
        assertEquals("5", stamp.readText())
        // With the folder gone, the retry copies the file and writes the current stamp.
        table.delete()
        DataPack.ensure(app)
        assertTrue(table.isFile)
        assertEquals("6", stamp.readText())
    }
}
