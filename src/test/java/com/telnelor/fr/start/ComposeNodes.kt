package com.telnelor.fr.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests read of the Compose views on a screen, as [Device] reads its text views. */
object ComposeNodes {
    /** The semantics nodes (unmerged) of every Compose view under [root], each measured and laid out first. */
    fun nodes(root: View): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) roots.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        roots.forEach { it.measureAndLayoutForTest() }
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    fun nodes(sheet: DialogFragment): List<SemanticsNode> = nodes(sheet.dialog!!.window!!.decorView)

    fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

    /** A node's text, its parts joined with spaces; with [orDescription], else what it describes (an image's content description). */
    fun text(node: SemanticsNode, orDescription: Boolean = false): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.takeIf { orDescription }?.joinToString(" ") ?: ""

    /**
     * One frame for a sheet's composition while the network answers. Compose's main dispatcher is made once
     * per process; when an earlier test ended with a dispatch or frame pending, that test's messages went and
     * the dispatcher waits for them still, so its frame callback is run here as the display would run it.
     */
    fun frame() {
        Device.resumeComposeDispatcher()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }

    /** Taps the sheet's button whose text starts with [label] as a finger does, at its centre, once it shows. */
    fun tap(sheet: DialogFragment, label: String) {
        repeat(60) { if (nodes(sheet).none { text(it).startsWith(label) }) frame() }
        val button = nodes(sheet).firstOrNull { text(it).startsWith(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no $label in " + nodes(sheet).map { text(it) })
        val centre = button.boundsInWindow.center
        Device.touch(sheet.dialog!!.window!!.decorView, centre.x, centre.y)
        Device.settle()
        repeat(60) { frame() }
    }
}
