/*
 * Tests FileCopier copying a source into a FileTarget. Sources are either real files and
 * directories or FileLike objects that only expose names, children and streams. Doc is an
 * in-memory FileLike: a null text makes it a directory, so trees can be built without touching
 * disk. copy runs the suspending copyTo inside runBlocking and returns its result, the destination
 * URI string. The last test forces SDK_INT to 25 to take the stream-based path.
 */
package unnamed

import android.net.Uri
import android.os.Build
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class FileCopierTest {
    @get:Rule val tmp = TemporaryFolder()

    private class Doc(override val name: String, val text: String?, val kids: List<Doc> = emptyList()) : FileLike {
        // A Doc is a directory exactly when its text is null; openInputStream would throw on a
        // directory.
        override val isDirectory get() = text == null
        override fun children() = kids
        override fun openInputStream() = text!!.byteInputStream()
    }

    /**
     * The empty CopyFactory object relies only on the interface's defaults.
     */
    private fun copy(source: FileLike, to: File) = runBlocking { FileCopier(object : CopyFactory {}, FileTarget(to)).copyTo(source) }

    /**
     * Builds a fresh folder that holds sub/x with the content "x".
     */
    private fun tree(): File = tmp.newFolder().apply { File(this, "sub").mkdir(); File(this, "sub/x").writeText("x") }

    @Test
    fun copiesFilesAndTreesOverExistingOnes() {
        val dst = tmp.newFile().apply { writeText("old") }
        // The result is the destination's file URI, and the existing file is overwritten.
        assertEquals(Uri.fromFile(dst).toString(), copy(FileTarget(tmp.newFile().apply { writeText("new") }), dst))
        assertEquals("new", dst.readText())
        // Files that already exist in the target tree are replaced by the source's files.
        val out = tmp.newFolder().apply { File(this, "sub").mkdir(); File(this, "sub/x").writeText("old") }
        copy(FileTarget(tree()), out)
        assertEquals("x", File(out, "sub/x").readText())
    }

    @Test
    fun copiesSourcesOutsideTheFileSystem() {
        val out = File(tmp.root, "new")
        // Directory Docs become directories in the target, so d/b lands at out/d/b.
        copy(Doc("root", null, listOf(Doc("a", "A"), Doc("d", null, listOf(Doc("b", "B"))))), out)
        assertEquals(listOf("A", "B"), listOf(File(out, "a").readText(), File(out, "d/b").readText()))
        val file = File(tmp.root, "one")
        copy(Doc("one", "1"), file)
        assertEquals("1", file.readText())
    }

    @Test
    fun belowApi26CopiesByStreamsAndKeepsExistingTreeFiles() {
        // Below API 26 the copier takes its stream path.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        val dst = tmp.newFile().apply { writeText("old") }
        copy(FileTarget(tmp.newFile().apply { writeText("new") }), dst)
        assertEquals("new", dst.readText())
        val out = tmp.newFolder()
        copy(FileTarget(tree()), out)
        assertEquals("x", File(out, "sub/x").readText())
        // On this path, copying a tree a second time over existing files fails with
        // FileAlreadyExistsException, while a single file is still overwritten.
        assertThrows(FileAlreadyExistsException::class.java) { copy(FileTarget(tree()), out) }
    }
}
