package com.telnelor.fr.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment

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
}
