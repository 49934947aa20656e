/*
 * Plays a looping background video under a login link, a terms description with tappable
 * terms-of-service and privacy-policy parts, and a signup button, all wired once in onViewCreated.
 * Each tap logs an analytics event and then hands off to the activity-scoped
 * WalkthroughActivityViewModel, through navigateTo for links or login for signup. The video is
 * started in onResume and paused in onPause, so it plays only while the fragment is resumed. Its
 * view is scaled once the player is prepared, so the clip fills the view whatever its aspect
 * ratio.
 */
package walkthrough

import analytics.Analytics
import analytics.UserPreferences
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.util.autoClearedValue
import com.telnelor.fr.walkthrough.WalkthroughActivityViewModel
import app.binding.VideoPlayerBinding
import res.R
import app.ui.SpannableTextBuilder

/**
 * 최초 실행 워크스루 화면 (SIGNUP 플로우) UI
 */
class SignupFocusWalkthroughFragment : Fragment() {

    /**
     * Scoped to the host activity, so navigation and login requests from this fragment reach the
     * same view model instance the activity observes.
     */
    private val viewModel: WalkthroughActivityViewModel by activityViewModels()
    private var binding: VideoPlayerBinding by autoClearedValue()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // Pairs with the start in onResume so the video never keeps playing while the fragment is
        // not resumed.
        binding.videoView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.start()
        // Logged on every resume, so coming back to this screen counts as a new screen view.
        Analytics.logScreenView(activity, Analytics.ScreenName.WALK_THROUGH)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once per view creation, unlike the screen view in onResume.
        Analytics.logEventWithParams(
            Analytics.EventName.WALK_THROUGH_PROCESS,
            mapOf(Analytics.ParamKey.PARAMS to "start")
        )
        setupVideo()
        setupLoginButton()
        setupTermsText()
        setupSignupButton()
    }

    private fun setupVideo() {
        // Builds an android.resource URI from the package name and the raw resource id, a form
        // VideoView can open directly.
        val uri =
            Uri.Builder()
                .scheme("android.resource")
                .authority(context?.packageName)
                .appendPath(R.raw.walkthrough_video.toString())
                .build()

        with(binding.videoView) {
            setVideoURI(uri)
            // Passing null removes playback controls, so the video runs as a plain background.
            setMediaController(null)
            // Must run before playback starts, since VideoView requests focus when it starts
            // playing.
            clearAudioFocus()
            // Scaling needs the video's dimensions, which are only known once the player is
            // prepared; looping makes the clip repeat indefinitely.
            setOnPreparedListener { player ->
                adjustVideoScale(player)
                player.isLooping = true
            }
            // On a playback error the static thumbnail is shown in place of the video, and
            // returning true tells VideoView the error is handled.
            setOnErrorListener { _, _, _ ->
                binding.thumbImage.visibility = View.VISIBLE
                // not want to call onCompletion
                return@setOnErrorListener true
            }
        }
    }

    private fun setupLoginButton() {
        // titleText acts as the login link; both events are logged before navigating to SIGNIN.
        binding.titleText.setOnClickListener {
            Analytics.logEventWithParams(Analytics.EventName.CLK_ACCOUNT_BTN_IN_WALK_THROUGH)
            Analytics.logEventWithParams(
                Analytics.EventName.WALK_THROUGH_PROCESS,
                mapOf(Analytics.ParamKey.PARAMS to "click_login")
            )
            viewModel.navigateTo(WalkthroughDestination.SIGNIN)
        }
    }

    private fun setupTermsText() {
        // Terms of service and privacy policy each get their own span list, so a tap on either
        // label navigates to its matching destination.
        val description = SpannableTextBuilder(getString(R.string.walk_through_description))
            .addSpan(getString(R.string.tos), createTermSpans(WalkthroughDestination.TOS), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            .addSpan(getString(R.string.privacy_policy), createTermSpans(WalkthroughDestination.PP), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            .build()
        binding.durationText.visibility = View.VISIBLE
        binding.durationText.text = description
        // LinkMovementMethod is what makes ClickableSpan.onClick fire on a tap; without it the
        // spans would only change the text color.
        binding.durationText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns a click span plus a link-color span; the when only picks which analytics event to
     * log, while navigation goes to the passed destination for any value.
     */
    private fun createTermSpans(destination: WalkthroughDestination): ArrayList<Any> {
        return arrayListOf<Any>(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Destinations other than PP and TOS log nothing here but still navigate.
                    when (destination) {
                        WalkthroughDestination.PP -> {
                            Analytics.logEventWithParams(Analytics.EventName.CLK_PP_BTN_IN_WALK_THROUGH)
                        }
                        WalkthroughDestination.TOS -> {
                            Analytics.logEventWithParams(Analytics.EventName.CLK_TOS_BTN_IN_WALK_THROUGH)
                        }
                        else -> {}
                    }
                    viewModel.navigateTo(destination)
                }
            },
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.link_text))
        )
    }

    private fun setupSignupButton() {
        // countText serves as the signup button.
        binding.countText.setOnClickListener {
            // Marks the intro tutorial as finished and sets the bingo popup and bookmark tooltip
            // flags back to false before logging in.
            UserPreferences.getInstance().setIntroTutorialFinished(true)
            UserPreferences.getInstance().setBingoPopupFinished(false)
            UserPreferences.getInstance().setProductHomeBookmarkTooltipComplete(false)

            Analytics.logEventWithParams(Analytics.EventName.CLK_SIGNUP_BTN_IN_WALK_THROUGH)
            // The hashed device id is used as the login identifier, with SIGNUP passed as the
            // destination.
            val uuid = UserPreferences.getInstance().getHashedDeviceId(context)
            viewModel.login(uuid, WalkthroughDestination.SIGNUP)

            // Clears the stored user id in the same click, right after login has been requested.
            AppGlobalApplication.getInstance().clearUserId()
        }
    }

    private fun clearAudioFocus() {
        // setAudioFocusRequest exists only from API 26 (O), so older devices keep VideoView's
        // default focus behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
    }

    private fun adjustVideoScale(mediaPlayer: MediaPlayer) {
        // Compares the video's aspect ratio with the view's. Example: a 1920x1080 video (1.78) in
        // a 1080x1920 view (0.5625) gives a ratio of about 3.16, so scaleX becomes 3.16. A
        // 1080x1920 video in a 1920x1080 view gives about 0.316, so scaleY becomes about 3.16.
        // Either way the video covers the view and the overflow is cropped.
        val videoRatio: Float = mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight
        val surfaceRatio: Float = binding.videoView.width.toFloat() / binding.videoView.height

        val ratio = (videoRatio / surfaceRatio)

        // A ratio of exactly 1 sets scaleX to 1, leaving the view unscaled.
        if (ratio >= 1f) {
            binding.videoView.scaleX = ratio
        } else {
            binding.videoView.scaleY = (1f / ratio)
        }
    }
}
