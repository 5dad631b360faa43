package pl.tellelia.bydgoszcz.elektron

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test: the name does not end in Test, so the normal run skips
 * it). Starts the stand-ins, launches the app under Robolectric, lets it settle, prints the texts
 * on screen and writes target/screen.png (a dialog over it to target/screen-1.png):
 *
 *     bash .ci/test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dapp.tests='pl/tellelia/bydgoszcz/elektron/StandIns.kt pl/tellelia/bydgoszcz/elektron/StartApp.kt'
 *
 * `-Dstart.seconds=N` lets it run longer before the screen is read (default 8).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ElektronApplication::class, qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    /**
     * Empty, because ActivityScenario starts the activity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        println("stand-ins at " + StandIns.start())
        ActivityScenario.launch(ElektronActivity::class.java).use {
            // Network and database work runs on real threads; the main looper is advanced meanwhile.
            val until = System.currentTimeMillis() + 1000L * (System.getProperty("start.seconds")?.toLongOrNull() ?: 8L)
            while (System.currentTimeMillis() < until) {
                // The compose clock is moved 200 ms per loop, so animations and delays progress.
                // The 100 ms sleep gives real threads time to deliver.
                compose.mainClock.advanceTimeBy(200)
                compose.waitForIdle()
                Thread.sleep(100)
            }
            // The unmerged tree lists every text node separately. Each window is its own root, so
            // a dialog adds a second root.
            val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true)
            val nodes = roots.fetchSemanticsNodes()
            println("---- on screen ----")
            nodes.forEach { root -> texts(root).forEach(::println) }
            println("-------------------")
            File("target").mkdirs()
            // Root 0 is the main window (screen.png); further roots are written as screen-1.png,
            // screen-2.png and so on.
            nodes.indices.forEach { i ->
                val file = File("target", if (i == 0) "screen.png" else "screen-$i.png")
                // PNG is lossless, so the quality argument 100 is ignored.
                file.outputStream().use { roots[i].captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("wrote " + file.absolutePath)
            }
        }
    }

    /** Texts and descriptions of [node] and its descendants, in layout order. */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text,
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
        ).filter { it.isNotBlank() } + node.children.flatMap(::texts)
}
