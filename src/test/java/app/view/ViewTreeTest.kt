/*
 * Checks two tree walks. ViewSequences.viewSequence yields each view before its descendants, depth
 * first. ViewTreeUtils.childIterator allows removing a child mid-walk without skipping the one
 * after it.
 */
package app.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewTreeTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aViewComesBeforeItsDescendantsDepthFirst() {
        val root = LinearLayout(context).apply { tag = "root" }
        val group = FrameLayout(context).apply { tag = "group" }
        group.addView(View(context).apply { tag = "g1" })
        // An empty group still appears itself, and the walk then continues with its next sibling.
        group.addView(FrameLayout(context).apply { tag = "empty" })
        group.addView(View(context).apply { tag = "g2" })
        root.addView(group)
        root.addView(View(context).apply { tag = "last" })

        // Expected order: root, group, the group's children in order, then the root's last child.
        assertEquals(
            listOf("root", "group", "g1", "empty", "g2", "last"),
            ViewSequences.viewSequence(root).map { it.tag }.toList(),
        )
    }

    @Test
    fun removingThroughTheChildIteratorKeepsTheWalkGoing() {
        val root = LinearLayout(context)
        repeat(3) { i -> root.addView(View(context).apply { tag = i }) }
        val seen = ArrayList<Any>()
        val iterator = ViewTreeUtils.childIterator(root)
        while (iterator.hasNext()) {
            val view = iterator.next()
            seen.add(view.tag)
            // Removing tag 1 shifts tag 2 down to its index. seen must still receive 2, so the
            // iterator may not skip it.
            if (view.tag == 1) iterator.remove()
        }

        assertEquals(listOf<Any>(0, 1, 2), seen)
        // Only the removed child leaves the parent, and the others keep their order.
        assertEquals(listOf<Any>(0, 2), ViewTreeUtils.children(root).map { it.tag }.toList())
    }
}
