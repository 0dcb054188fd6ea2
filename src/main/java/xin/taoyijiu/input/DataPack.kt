/*
 * Unpacks the asset tree under taoyijiu into filesDir/data once per pack version. ensure returns
 * early when the stamp file holds the expected version and a schemas directory exists. Otherwise
 * it copies the tree recursively, counting files and bytes, and writes the stamp only if no entry
 * failed. copyTree handles the root and passes each child to copyOne, which recurses and catches
 * per-file failures by setting incomplete.
 */
package xin.taoyijiu.input

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/** data 包出厂解包（跟 filesDir/data/.pack-version 对版本，一致就复用）。 */
object DataPack {
    private const val TAG = "TaoyijiuInput"
    private const val ASSET_DIR = "taoyijiu"   // assets 下的 data 树
    private const val STAMP = ".pack-version"
    /**
     * Reset at the start of each unpack and read after copyTree returns; only copyOne sets it.
     */
    private var incomplete = false   // 本次解包有文件失败

    fun ensure(context: Context): File {
        val dest = File(context.filesDir, "data")
        val stamp = File(dest, STAMP)
        val expected = "6"   // 数据包版本
        // Reuse needs both a matching stamp and the schemas directory, so a data tree whose
        // schemas directory is gone is unpacked again even if the stamp matches.
        if (stamp.isFile && stamp.readText().trim() == expected
            && File(dest, "schemas").isDirectory) {
            return dest   // 已解过且版本匹配，复用
        }
        dest.mkdirs()
        var files = 0
        var bytes = 0L
        incomplete = false
        // The callback receives the root totals once, after the whole tree is copied.
        copyTree(context.assets, ASSET_DIR, dest) { n, b -> files = n; bytes = b }
        // The stamp is written last and only when every file copied, so an interrupted or
        // partly failed copy leaves no new stamp and is redone next time.
        if (!incomplete) stamp.writeText(expected)
        // Sizes are whole MiB by integer division, so a 1.5 MiB pack logs as 1 MB.
        Log.i(TAG, "出厂数据解包完成: $files 个文件, ${bytes / 1024 / 1024} MB -> ${dest.absolutePath}")
        return dest
    }

    private fun copyTree(am: AssetManager, assetPath: String, dest: File,
                         done: (Int, Long) -> Unit) {
        val entries = am.list(assetPath) ?: emptyArray()
        if (entries.isEmpty()) {
            // 文件（assets.list 对文件返回空）
            dest.parentFile?.mkdirs()
            var bytes = 0L
            am.open(assetPath).use { input ->
                FileOutputStream(dest).use { out ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        // read returns -1 at end of stream, and 0 is also taken as the end.
                        if (n <= 0) break
                        out.write(buf, 0, n)
                        bytes += n
                    }
                }
            }
            done(1, bytes)
            return
        }
        dest.mkdirs()
        var files = 0
        var bytes = 0L
        for (name in entries) {
            val (n, b) = copyOne(am, "$assetPath/$name", File(dest, name))
            files += n; bytes += b
        }
        done(files, bytes)
    }

    private fun copyOne(am: AssetManager, assetPath: String, dest: File): Pair<Int, Long> {
        val entries = am.list(assetPath) ?: emptyArray()
        if (entries.isEmpty()) {
            dest.parentFile?.mkdirs()
            // A failing entry is logged and counted as 0 files and 0 bytes, and the rest of the
            // tree still copies; the stamp is then not written.
            return try {
                var bytes = 0L
                am.open(assetPath).use { input ->
                    FileOutputStream(dest).use { out ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n <= 0) break
                            out.write(buf, 0, n)
                            bytes += n
                        }
                    }
                }
                1 to bytes
            } catch (t: Throwable) {
                Log.w(TAG, "解包跳过 $assetPath: ${t.message}")
                incomplete = true
                0 to 0L
            }
        }
        dest.mkdirs()
        var files = 0
        var bytes = 0L
        for (name in entries) {
            // Totals are summed up the recursion: a directory holding 3 files of 10 bytes each
            // returns 3 to 30.
            val (n, b) = copyOne(am, "$assetPath/$name", File(dest, name))
            files += n; bytes += b
        }
        return files to bytes
    }
}
