package player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import model.VideoItem

/**
 * One page of the promotion video screen (written from PromotionVideoActivity, its only caller).
 * Its view carries the page position as an Int tag, which the screen's tab scaling reads.
 */
class PromotionVideoFragment : Fragment() {

    companion object {
        private const val ARG_VIDEO_ITEM = "video_item"
        private const val ARG_POSITION = "position"

        fun newInstance(videoItem: VideoItem, position: Int): PromotionVideoFragment =
            PromotionVideoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_VIDEO_ITEM, videoItem)
                    putInt(ARG_POSITION, position)
                }
            }
    }

    var isPlaying = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { tag = requireArguments().getInt(ARG_POSITION) }

    fun play() {
        isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }

    fun release() {
        isPlaying = false
    }
}
