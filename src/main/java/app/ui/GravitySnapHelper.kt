/*
 * Snaps a list using LinearLayoutManager so one item lines up with its start, end, top or bottom
 * edge, and reports the aligned position once scrolling stops. findSnapView picks the target
 * child, and calculateDistanceToFinalSnap turns it into an x/y offset. attachToRecyclerView
 * registers a SnapScrollListener that asks getSnapPosition for the position when the list goes
 * idle.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

class GravitySnapHelper(private var gravity: SnapAlignment, private var snapListener: OnSnapListener?): LinearSnapHelper() {
	enum class SnapAlignment {
		START,
		END,
		TOP,
		BOTTOM
	}
	
	interface OnSnapListener {
		fun onSnapped(position: Int)
	}
	
	private var verticalHelper: OrientationHelper? = null
	private var horizontalHelper: OrientationHelper? = null
	private val scrollListener = SnapScrollListener(this)
	private var attachedRecyclerView: RecyclerView? = null
	
	/**
	 * Created on first use and reused afterwards, even if a different layoutManager is passed
	 * later.
	 */
	private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
		if (horizontalHelper == null) {
			horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
		}
		return horizontalHelper!!
	}
	
	private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
		if (verticalHelper == null) {
			verticalHelper =  OrientationHelper.createVerticalHelper(layoutManager)
		}
		return verticalHelper!!
	}
	
	/**
	 * Offset that moves the child's decorated end onto the padded end edge; an end at 1050 with a
	 * padded end of 1000 gives 50.
	 */
	private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
		return helper.getDecoratedEnd(targetView) - helper.endAfterPadding
	}
	
	/**
	 * Offset that moves the child's decorated start onto the padded start edge; it is negative
	 * when the child starts before that edge.
	 */
	private fun distanceToEnd(targetView: View, helper: OrientationHelper): Int {
		return  helper.getDecoratedStart(targetView) - helper.startAfterPadding
	}
	
	private fun findEndSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
		if (layoutManager !is LinearLayoutManager) {
			return null
		}
		
		val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
		
		if (lastVisiblePosition == RecyclerView.NO_POSITION) {
			/* lastVisibleItemPosition 값이 NO_POSITION 경우 그대로 리턴하면 됨 */
			return null
		}
		
		val lastChild = layoutManager.findViewByPosition(lastVisiblePosition) ?: return null
		
		val childEnd = helper.getDecoratedStart(lastChild)
		// Picks the last child if more than half its size lies inside totalSpace: total 1000,
		// start 700, size 400 gives 300/400 = 0.75. Otherwise it picks the item before it. Nothing
		// snaps while item 0 is fully visible.
		val remainEnd = helper.totalSpace - childEnd
		
		/* 반이상? 보였다면 */
		val isFront = remainEnd.toFloat() / helper.getDecoratedMeasurement(lastChild) > 0.5f
		
		/* isFront 인 경우라 하더라도 FirstChild 이면 snap 하지 않도록 한다 */
		val hasMoreItemsBefore = layoutManager.findFirstCompletelyVisibleItemPosition() != 0
		
		return when {
			isFront && hasMoreItemsBefore -> lastChild
			hasMoreItemsBefore -> layoutManager.findViewByPosition(lastVisiblePosition - 1)
			else -> null
		}
	}
	
	private fun findStartSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
		if (layoutManager !is LinearLayoutManager) {
			return null
		}
		
		val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
		
		if (firstVisiblePosition == RecyclerView.NO_POSITION) {
			/* firstVisiblePosition 값이 NO_POSITION 경우 그대로 리턴하면 됨 */
			return null
		}
		
		val firstChild = layoutManager.findViewByPosition(firstVisiblePosition) ?: return null
		
		// A first child ending at 300 with size 400 gives 0.75, so that child is chosen; otherwise
		// the next item is. Nothing snaps once the last item is fully visible.
		val remainStart = helper.getDecoratedEnd(firstChild)
		
		/* 반이상 사라졌다면 */
		val gone = remainStart.toFloat() / helper.getDecoratedMeasurement(firstChild) > 0.5f
		
		/* 사라졌다 해도, 마지막 Child 이면 snap하지 않도록 한다 */
		val hasMoreItemsLater = layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1
		
		return when {
			gone && hasMoreItemsLater -> firstChild
			hasMoreItemsLater -> layoutManager.findViewByPosition(firstVisiblePosition + 1)
			else -> null
		}
	}
	
	/**
	 * Moves the scroll listener from the old list to the new one, adding it only if a snap
	 * listener exists at attach time. The fling listener is cleared first because the base
	 * SnapHelper refuses to attach when one is already set.
	 */
	override fun attachToRecyclerView(recyclerView: RecyclerView?) {
		attachedRecyclerView?.removeOnScrollListener(scrollListener)
		attachedRecyclerView = recyclerView
		recyclerView?.onFlingListener = null
		if (recyclerView != null && snapListener != null) {
			recyclerView.addOnScrollListener(scrollListener)
		}
		super.attachToRecyclerView(recyclerView)
	}
	
	/**
	 * Index 0 holds the x offset and index 1 the y offset, and an axis that cannot scroll gets 0.
	 * START and TOP align starts; the others align ends.
	 */
	override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
		val out = IntArray(2)
		out[0] = when {
			layoutManager.canScrollHorizontally() -> {
				when (gravity) {
					SnapAlignment.START -> distanceToEnd(targetView, getHorizontalHelper(layoutManager))
					else -> distanceToStart(targetView, getHorizontalHelper(layoutManager))
				}
			}
			else -> 0 
		}
		
		out[1] = when {
			layoutManager.canScrollVertically() -> {
				when (gravity) {
					SnapAlignment.TOP -> distanceToEnd(targetView, getVerticalHelper(layoutManager))
					else -> distanceToStart(targetView, getVerticalHelper(layoutManager))
				}
			}
			else ->  0
		}
		return out
	}
	
	
	override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
		return when (layoutManager) {
			is LinearLayoutManager -> {
				when (gravity) {
					SnapAlignment.START -> findStartSnapView(layoutManager, getHorizontalHelper(layoutManager))
					SnapAlignment.TOP -> findStartSnapView(layoutManager, getVerticalHelper(layoutManager))
					SnapAlignment.END -> findEndSnapView(layoutManager, getHorizontalHelper(layoutManager))
					SnapAlignment.BOTTOM -> findEndSnapView(layoutManager, getVerticalHelper(layoutManager))
				}
			}
			else -> null
		}
	}
	
	fun getSnapListener(): OnSnapListener? {
		return snapListener
	}
	
	/**
	 * Gives the first fully visible item for START/TOP and the last for END/BOTTOM. It returns
	 * NO_POSITION when no item is fully visible or the manager isn't linear.
	 */
	fun getSnapPosition(recyclerView: RecyclerView): Int {
		return when (val layoutManager = recyclerView.layoutManager) {
			is LinearLayoutManager -> {
				when (gravity) {
					SnapAlignment.START, SnapAlignment.TOP -> layoutManager.findFirstCompletelyVisibleItemPosition()
					SnapAlignment.END, SnapAlignment.BOTTOM -> layoutManager.findLastCompletelyVisibleItemPosition()
				}
			}
			else -> RecyclerView.NO_POSITION
		}
	}
}
