/*
 * Shows a pager of promotion videos passed in by the launching intent, with a tab strip of logos
 * whose size, opacity and character image follow the scroll position. onCreate reads the list and
 * start index, then sets up the pull-down close, the buttons, the pager, the tabs and the player
 * in that order, because the tabs take their views from the pager's adapter. currentPosition is
 * the shared state: page selection updates it, taps and player callbacks move from it, and each
 * change is broadcast as a position event. Both ways of closing release every video fragment
 * before the activity ends.
 */
package com.telnelor.fr.kotlin.activity.common.pv

import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.view.CustomTabLayout
import com.telnelor.fr.kotlin.view.PullDownFrameLayout
import analytics.AppIntents as IntentFactory
import analytics.DeepLinkRouter
import analytics.NotificationCenter
import app.common.utils.DimenUtils as DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.ResizableCustomImageView
import model.VideoItem
import player.PromotionVideoFragment
import player.VideoPlayer
import app.common.utils.loadImage
import resource.ViewIds

class PromotionVideoActivity : BaseActivity() {

    companion object {
    }

    /**
     * Stays empty if the intent extra is missing or has the wrong type, so the pager then has no
     * pages.
     */
    private var videoList: ArrayList<VideoItem> = arrayListOf()
    /**
     * Index of the selected page, kept in step by onPageSelected and used by the buttons, taps and
     * moveNext/movePrevious.
     */
    private var currentPosition = 0
    /**
     * Stays null until the pull-down layout has been laid out, so touches before that are not
     * checked for taps.
     */
    private var gestureDetector: GestureDetector? = null

    private lateinit var videoPlayerViewPagerAdapter: VideoPagerAdapter
    private var player: VideoPlayer? = null

    private var playing = false
    private val playerListener = PlayerListener()
    /**
     * Only one character animation is tracked at a time; starting a new one cancels whichever was
     * running, even on another tab's image.
     */
    private var characterAnimation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_promotion_video)
        // A failed read or cast is logged and the activity carries on with the defaults above.
        try {
            val videoListObject = intent.getSerializableExtra(IntentFactory.INTENT_EXTRA_VIDEO_LIST)
            val list = videoListObject as ArrayList<VideoItem>
            videoList = list
            currentPosition = intent.getIntExtra(
                IntentFactory.INTENT_EXTRA_VIDEO_POSITION,
                0
            )
        } catch (e: Exception) {
            AppLog.logException(e)
        }

        // initViewPager must run before initTabs, because setupWithViewPager and tabView both rely
        // on the adapter being set.
        initPullDown()
        initButtons()
        initViewPager()
        initTabs()
        startPlayer()

        // Posted so the layout has been measured and its width is known when the tap zones are
        // built.
        findViewById<PullDownFrameLayout>(ViewIds.pull_down_layout).post {
            gestureDetector = GestureDetector(
                this@PromotionVideoActivity,
                TapGestureListener(findViewById<PullDownFrameLayout>(ViewIds.pull_down_layout).width)
            )
        }

        // Announces the starting index; onPageSelected posts the same event on every later page
        // change.
        NotificationCenter.getInstance().postEventWithData("UPDATE_PROMOTION_VIDEO_POSITION", currentPosition)
    }

    private fun initPullDown() {
        findViewById<PullDownFrameLayout>(ViewIds.pull_down_layout).setCallback(object : PullDownFrameLayout.ReleaseCallback {
            override fun onReleased() {
                // Closes without the slide-out animation that finish() uses.
                releaseAndClose()
            }
        })
    }

    private fun initButtons() {
        findViewById<ImageButton>(ViewIds.btn_close).setOnClickListener{
            finish()
        }

        findViewById<Button>(ViewIds.btn_open_scheme).setOnClickListener {
            // Opens the link of the video on the current page, then closes the viewer.
            DeepLinkRouter.openLink(this@PromotionVideoActivity, videoList[currentPosition].scheme)
            finish()
        }
    }

    private fun initViewPager() {
        val fm = supportFragmentManager

        videoPlayerViewPagerAdapter =
            VideoPagerAdapter(
                fm
            )
        findViewById<ViewPager>(ViewIds.video_player_view_pager).adapter = videoPlayerViewPagerAdapter

        findViewById<ViewPager>(ViewIds.video_player_view_pager).currentItem = currentPosition
        findViewById<ViewPager>(ViewIds.video_player_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Runs on every scroll frame, so tab scale and alpha track the drag continuously
                // rather than only when a page settles.
                updateTabScale()
            }

            override fun onPageSelected(position: Int) {
                updateTabPadding(position)
                currentPosition = position
                NotificationCenter.getInstance().postEventWithData("UPDATE_PROMOTION_VIDEO_POSITION", currentPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun initTabs() {
        // Links the tab strip to the pager, giving one tab per adapter page.
        findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).setupWithViewPager(findViewById(ViewIds.video_player_view_pager))

        val maxPaddingWidth = (findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).layoutWidth - DisplayUtil.dpToPx(150)) / 2
        val paddingWidth = Math.max(findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabWidth, maxPaddingWidth)

        val tabCount = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabCount
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                // Each custom view is set in a posted task so that it runs after the tab layout
                // has finished its own setup.
                findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).post {
                    val tab = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(i)
                    tab?.let {
                        it.customView = videoPlayerViewPagerAdapter.tabView(i)
                    }
                }

                if (i == tabCount - 1) {
                    // Queued after every per-tab post, so selection, padding and scaling run only
                    // once all tabs have their custom views.
                    findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).post {
                        val tab = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(currentPosition)
                        tab?.let {
                            it.select()
                        }
                        updateTabPadding(currentPosition)
                        updateTabScale()
                    }
                }
            }
        }
    }

    /**
     * Clears the selected tab's padding and pushes its two neighbours away from it by half of the
     * extra width. Example: a tab width of 300 px and 93 dp at density 2 (186 px) give padding
     * (300 - 186) / 2 = 57 px, set on the left of the previous tab and the right of the next one.
     */
    private fun updateTabPadding(position: Int) {
        val tab = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(position)
        tab?.customView?.setPadding(0, 0, 0, 0)

        val minimumTabWidth = DisplayUtil.dpToPx(93)
        val scaledTabWidth = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabWidth

        // Nothing is padded when tabs are no wider than the 93 dp minimum.
        if (minimumTabWidth < scaledTabWidth) {
            val padding = (scaledTabWidth - minimumTabWidth) / 2
            if (position > 0) {
                findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(position - 1)?.customView?.setPadding(padding, 0, 0, 0)
            }

            if (position < findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabCount - 1) {
                findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(position + 1)?.customView?.setPadding(0, 0, padding, 0)
            }
        }
    }

    private fun hideCharacter(img: View) {
        // Returning early keeps scroll frames from restarting the same hide animation over and
        // over.
        if (img.visibility == View.INVISIBLE) return
        characterAnimation?.cancel()
        characterAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.promotion_video_charactor_img_top_to_bottom
        ).apply {
            // The image only becomes invisible when the animation ends, so it stays seen while it
            // slides out.
            setAnimationListener(HideAnimationListener(img))
        }
        img.startAnimation(characterAnimation)
    }

    private fun showCharacter(img: View) {
        // Returning early keeps scroll frames from restarting the show animation on an image that
        // is already visible.
        if (img.visibility == View.VISIBLE) return
        characterAnimation?.cancel()
        characterAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.promotion_video_charactor_img_bottom_to_top
        ).apply {
            // The image is made visible as the animation starts, so it is seen while it slides in.
            setAnimationListener(ShowAnimationListener(img))
        }
        img.startAnimation(characterAnimation)
    }

    private fun updateTabScale() {
        val viewPager = findViewById<ViewPager>(ViewIds.video_player_view_pager)
        // scrollX and each child's left give the page's offset from the visible area.
        val scrollX = viewPager.scrollX

        val childCount = viewPager.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = viewPager.getChildAt(i)
                val layoutParams = child.layoutParams as ViewPager.LayoutParams
                // Decor views are not pages and have no tab to scale.
                if (layoutParams.isDecor) continue

                val itemWidth = viewPager.measuredWidth - viewPager.paddingLeft - viewPager.paddingRight
                // Offset is in page widths: 0 for the centred page and ±1 for a full page away, so
                // indicatorProgress runs from 1 down to 0.
                val offset = (child.left - scrollX).toFloat() / itemWidth
                val indicatorProgress = 1 - Math.abs(offset)

                // Relies on each page view carrying its adapter position as an Int tag.
                val index = child.tag as Int
                val tab = findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).getTabAt(index)
                tab?.customView?.let {
                    // Grows the centred tab up to 150/93 of its size
                    val logoScale = Math.max(1F, 150 * indicatorProgress / 93)

                    it.scaleX = logoScale
                    it.scaleY = logoScale
                    // Alpha follows progress but never goes below 0.4, the same alpha tabView
                    // starts with.
                    it.alpha = Math.max(0.4F, indicatorProgress)

                    val logoImg = it.findViewById<ResizableCustomImageView>(R.id.img_logo_sub)
                    logoImg.post {
                        // The character shows only on a tab that is almost fully centred, so it
                        // hides as soon as a drag starts.
                        if (indicatorProgress > 0.98F) {
                            showCharacter(logoImg)
                        } else {
                            hideCharacter(logoImg)
                        }
                    }
                }
            }
        }
    }

    private fun releaseAndClose() {
        videoPlayerViewPagerAdapter.releaseFragments()
        // Calls the base finish directly so the overridden finish's slide-out animation is
        // skipped; both transition resources are 0, so there is no animation.
        super.finish()
        overridePendingTransition(
            0,
            0
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player created in startPlayer; it is null if that never ran.
        player?.release()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event goes to the detector and then on to normal dispatch, so buttons and the
        // pager still get their touches.
        gestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onRestart() {
        super.onRestart()
        // Brings tab scale, alpha and character visibility back in line with the pager after the
        // activity returns to the foreground.
        updateTabScale()
    }

    override fun finish() {
        // Releases the video fragments before the activity finishes; the close button, the link
        // button and moveNext all end up here.
        videoPlayerViewPagerAdapter.releaseFragments()
        super.finish()
        overridePendingTransition(
            0,
            R.anim.activity_slide_out_down
        )
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page the pager marks as current is
     * resumed.
     */
    private inner class VideoPagerAdapter(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Null until the pager first calls setPrimaryItem.
         */
        private var primaryFragment: PromotionVideoFragment? = null

        fun tabView(position: Int): View {
            val tabView = LayoutInflater.from(this@PromotionVideoActivity).inflate(
                R.layout.v2_promotion_video_tab_item,
                null
            )
            // Starts dimmed at the same 0.4 floor that updateTabScale uses.
            tabView.alpha = 0.4F

            val logoImg = tabView.findViewById<ResizableCustomImageView>(R.id.img_logo)
            logoImg.loadImage(
                "https://cdn.media.example/" + videoList[position].logoSubPath,
                R.drawable.pv_viewer_img_placeholder,
                R.drawable.pv_viewer_img_placeholder
            )
            logoImg.loadImage("https://cdn.media.example/" + videoList[position].logoPath)

            val logoSubImg = tabView.findViewById<ResizableCustomImageView>(R.id.img_logo_sub)
            logoSubImg.loadImage("https://cdn.media.example/" + videoList[position].logoSubPath)
            // Starts hidden so that the first showCharacter passes its visibility check and slides
            // the image in.
            logoSubImg.visibility = View.INVISIBLE

            return tabView
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // Records whichever fragment the pager reports as its primary page, so player
            // callbacks act on the page in view.
            if (`object` is PromotionVideoFragment) {
                primaryFragment = `object`
            }
        }

        override fun getItem(position: Int): Fragment {
            val videoItem = videoList[position]

            return PromotionVideoFragment.newInstance(
                videoItem,
                position
            )
        }

        override fun getCount(): Int {
            return videoList.size
        }

        fun currentFragment(): PromotionVideoFragment? {
            return primaryFragment
        }

        /**
         * Goes through every fragment of the manager, not only this adapter's pages, and releases
         * the PromotionVideoFragment ones.
         */
        fun releaseFragments() {
            val fragments = fm.fragments
            for (fragment in fragments) {
                if (fragment is PromotionVideoFragment) {
                    fragment.release()
                }
            }
        }
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    private fun startPlayer() {
        // Creates and prepares the player once; later calls do nothing while a player exists.
        if (player == null) {
            player = VideoPlayer(this, playerListener)
            player?.prepare()
        }
    }

    fun moveNext(finishIfLast: Boolean) {
        // On the last page it finishes only when finishIfLast is true; taps pass false, so tapping
        // on the last page never closes the viewer.
        if (currentPosition < videoList.size - 1) {
            // The page change is posted, so it runs after the current callback returns rather than
            // inside it.
            Handler().post {
                try {
                    findViewById<ViewPager>(ViewIds.video_player_view_pager).setCurrentItem(currentPosition + 1)
                } catch (e: Exception) {
                    AppLog.logException(e)
                }
            }
        } else if (finishIfLast) {
            finish()
        }
    }

    fun movePrevious() {
        // Does nothing on the first page.
        if (currentPosition > 0) {
            findViewById<ViewPager>(ViewIds.video_player_view_pager).setCurrentItem(currentPosition - 1)
        }
    }

    private inner class PlayerListener : VideoPlayer.Listener {

        override fun onStateChanged(isReady: Boolean, isEnded: Boolean, isLast: Boolean) {
            // The flag is derived from all three state values; the delayed task below reads it
            // again when it runs, so a later callback can change the outcome.
            setPlaying(isEnded || isLast || !isReady)

            // Takes the primary fragment at callback time; if none is set yet, the state change
            // does not reach any page.
            val fragment = videoPlayerViewPagerAdapter.currentFragment()
            if (fragment != null) {
                try {
                    Handler().postDelayed({
                        if (isPlaying()) {
                            fragment.play()
                        } else {
                            fragment.pause()
                        }
                    }, if (isLast) 2000L else 0L)
                } catch (e: Exception) {
                    AppLog.logException(e)
                }
            }
        }

        override fun onLoadFailed() {
            showError()
            setPlaying(false)
        }
    }

    /**
     * v is the width of the pull-down layout, in pixels.
     */
    private inner class TapGestureListener(private val v: Int) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Splits the width into thirds. Example: at 1080 px, taps at x ≤ 360 go back, taps at
            // x ≥ 720 go forward, and taps in between do nothing.
            val leftSideLimit = v / 3
            val rightSideLimit = v / 3 * 2

            val closeButton = findViewById<ImageButton>(ViewIds.btn_close)
            // The close zone is the button's size plus its padding, measured from the top-right
            // corner.
            val closeAreaWidth = closeButton.width + closeButton.paddingLeft + closeButton.paddingRight
            val closeAreaHeight = closeButton.height + closeButton.paddingTop + closeButton.paddingBottom

            // Do not receive event in close button area
            if (e.x >= v - closeAreaWidth &&
                e.y <= closeAreaHeight) {
                return false
            }

            if (e.x <= leftSideLimit) {
                movePrevious()
            } else if (e.x >= rightSideLimit) {
                moveNext(false)
            }

            return true
        }
    }

    fun showError() {
        // Uses BaseActivity's showMessage with the generic error string; onLoadFailed calls it.
        showMessage(R.string.common_error_message_simple)
    }
}
