package player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import com.telnelor.fr.kotlin.activity.common.pv.PromotionVideoActivity
import model.VideoItem

/**
 * One page of the promotion video screen (created only by PromotionVideoActivity):
 * its item's video from the CDN in a player view, played while the page is the current one (the
 * pager resumes only that page) and when the screen asks. At the video's end the screen moves to
 * the next page (closing after the last); a video that fails to load shows the screen's error.
 * Its view carries the page position as an Int tag, which the screen's tab scaling reads.
 */
class PromotionVideoFragment : Fragment(), VideoPlayer.Listener {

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

    var player: VideoPlayer? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val item = requireArguments().getSerializable(ARG_VIDEO_ITEM) as VideoItem
        player = VideoPlayer(inflater.context, this).apply { prepare("https://cdn.media.example/" + item.videoPath) }
        return PlayerView(inflater.context).apply {
            tag = requireArguments().getInt(ARG_POSITION)
            useController = false
            player = this@PromotionVideoFragment.player?.exoPlayer
        }
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    override fun onPause() {
        pause()
        super.onPause()
    }

    override fun onDestroyView() {
        release()
        super.onDestroyView()
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun release() {
        player?.release()
        player = null
    }

    override fun onStateChanged(isReady: Boolean, isEnded: Boolean, isLast: Boolean) {
        if (isEnded) (activity as? PromotionVideoActivity)?.moveNext(true)
    }

    override fun onLoadFailed() {
        (activity as? PromotionVideoActivity)?.showError()
    }
}
