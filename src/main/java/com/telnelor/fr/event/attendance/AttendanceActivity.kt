/*
 * Shows an attendance stamp card. The view model loads the card for the id passed in the intent,
 * and UiStateCollector receives each UI state and binds the header image, the stamp list, the
 * colors, the description and the prize button once an attendance arrives. binding is assigned in
 * onSetup, and every later method reads it. A "new prize" badge is driven by a count stored in
 * UserPreferences: incrementCheckIn sets the count, and both onResume and applyAttendanceStyle
 * show or hide the badge from it. For attendances not yet animated, the stamp animation for the
 * current step plays after a one-second delay.
 */
package com.telnelor.fr.event.attendance

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.attendance.AttendanceUiState
import app.attendance.AttendanceViewModel
import app.binding.AttendanceStampBinding
import bl.AppLog
import app.common.utils.showToastRes
import com.telnelor.fr.data.entities.event.PrizeType
import app.res.AppResourceIds
import analytics.ApiCache
import analytics.AppIntents
import analytics.UserPreferences
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.RoundedCornersTransformation
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.event.attendance.Attendance
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class AttendanceActivity : BaseActivity() {

    private lateinit var binding: AttendanceStampBinding

    private val viewModel: AttendanceViewModel by viewModels()

    /**
     * Read once, on first access from onCreate; it is 0 when the intent carries no such extra.
     */
    private val attendanceId: Long by lazy {
        intent.getLongExtra(AppIntents.attendanceId, 0)
    }

    override fun onSetup() {
        super.onSetup()

        binding = AttendanceStampBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.container.setOnClickListener { onBackClick(this, it) }

        binding.closeButton.setOnClickListener { onCloseClick(this, it) }

        val anim = AnimationUtils.loadAnimation(this.applicationContext, AppResourceIds.AttrIds.bottomBarAnimation)
        binding.bottomBar.startAnimation(anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Collection is started before the load request, and every result is handled by
        // UiStateCollector.
        observeUiState()

        viewModel.loadAttendanceCardInfo(attendanceId)

        dismissProgress()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, for example after returning from the prize screen, so the badge
        // follows the stored count. Unlike applyAttendanceStyle, this check ignores whether the
        // user holds any prizes.
        updatePrizeVisibility()
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // flowWithLifecycle collects only while the activity is at least STARTED, cancels
            // below that state and resubscribes when the activity is started again.
            viewModel.uiState
                .flowWithLifecycle(this@AttendanceActivity.lifecycle, Lifecycle.State.STARTED)
                .collect(UiStateCollector(this@AttendanceActivity))
        }
    }

    private fun updatePrizeVisibility() {
        val prizeBadgeCount = UserPreferences.getInstance().userAttendancePrizeNewBadgeCount
        if (prizeBadgeCount > 0) {
            binding.includedLayout.prizeNewBadge.visibility = View.VISIBLE
        } else {
            binding.includedLayout.prizeNewBadge.visibility = View.GONE
        }
    }

    private fun bindAttendance(attendance: Attendance) {

        // incrementCheckIn runs before applyAttendanceStyle so that the badge check there sees the
        // count it has just written.
        incrementCheckIn(attendance)
        loadHeaderImage(attendance.id, attendance.attendanceCard?.getBackgroundImageUrl())
        bindAttendanceList(attendance)
        applyAttendanceStyle(attendance)

        // The same isAnimated flag makes incrementCheckIn return early, so an animated attendance
        // gets neither the badge update nor the stamp animation.
        if (!attendance.isAnimated) {
            showPrizeDelayed(attendance)
        }
    }

    private fun loadHeaderImage(attendanceId: Long, url: String?) {

        binding.headerImage.let { imageView ->
            imageView.context.imageLoader.enqueue(
                ImageRequest.Builder(imageView.context).apply {
                    data(url)
                    target(imageView)
                    // Only the top corners are rounded
                    transformations(
                        RoundedCornersTransformation(
                            resources.getDimension(AppResourceIds.ColorIds.headerImageCornerRadius),
                            resources.getDimension(AppResourceIds.ColorIds.headerImageCornerRadius)
                        )
                    )
                    // The decoded image is never stored in or taken from the memory cache, so each
                    // bind decodes it again; disk caching keeps its default policy.
                    memoryCachePolicy(CachePolicy.DISABLED)

                    // The placeholder is shown while loading and also on failure, and the listener
                    // records the failure.
                    listener(ImageLoadListener())

                    placeholder(AppResourceIds.DrawableIds.headerImagePlaceholder)
                    error(AppResourceIds.DrawableIds.headerImagePlaceholder)
                }.build()
            )
        }

        binding.headerImage.setOnClickListener { onHeaderClick(attendanceId, it) }
    }

    private fun bindAttendanceList(attendance: Attendance) {

        binding.attendanceStamp.bindAttendance(attendance)
    }

    private fun applyAttendanceStyle(attendance: Attendance) {
        // The button is first reset to its inactive look: a translucent color, inactive text and
        // no click listener. The block below upgrades it when a prize is available. For example,
        // buttonColor "#FF8800" becomes "#4DFF8800".
        binding.includedLayout.let { layout ->
            (layout.footerLayout.background as GradientDrawable).setColor(Color.parseColor(attendance.backgroundColor))
            // 0x4D alpha (about 30%) on the button color while no prize is available
            (layout.prizeButtonLayout.background as GradientDrawable).setColor(Color.parseColor("#4D" + attendance.buttonColor.replace(
                "#",
                ""
            )))
            layout.prizeButtonText.setTextColor(ContextCompat.getColor(this, AppResourceIds.StringIds.prizeButtonTextInactive))
            layout.prizeButton.setOnClickListener(null)
        }

        // Prizes of type BLANK alone, an empty list or a null list all leave the button inactive.
        if (attendance.userAttendancePrizes?.any { it.type != PrizeType.BLANK } == true) {
            ((binding.includedLayout.prizeButtonLayout.background) as GradientDrawable).setColor(Color.parseColor(attendance.buttonColor))
            binding.includedLayout.prizeButtonText.setTextColor(
                ContextCompat.getColor(
                    AppGlobalApplication.instance.applicationContext,
                    AppResourceIds.StringIds.prizeButtonTextActive
                )
            )
            binding.includedLayout.prizeButton.setOnClickListener { onPrizeClick(this, attendance, it) }
        }

        attendance.attendanceCard?.description?.let {
            // The predicate strips spaces and control characters from both ends, the same rule as
            // Java's String.trim.
            binding.includedLayout.descriptionText.text = it.trim { c -> c <= ' ' }
        }

        // The badge needs both a positive stored count and at least one prize held; a null prize
        // list hides it.
        if (UserPreferences.getInstance().userAttendancePrizeNewBadgeCount > 0 &&
            attendance.userAttendancePrizes?.isNotEmpty() == true
        ) {
            binding.includedLayout.prizeNewBadge.visibility = View.VISIBLE
        } else {
            binding.includedLayout.prizeNewBadge.visibility = View.GONE
        }
    }

    /**
     * Uses the number of prizes the user holds as the current step. For example, 3 held prizes
     * select the attendance prize with stepNumber 3. If no prize matches, prize is null, the type
     * check fails and the count is still set. The count is set to 1, not incremented.
     */
    private fun incrementCheckIn(attendance: Attendance) {
        if (attendance.isAnimated) return

        val checkInCount = attendance.userAttendancePrizes?.size
        val prize = attendance.attendancePrizes?.firstOrNull { it.stepNumber == checkInCount }

        if (prize?.type == PrizeType.UNKNOWN || prize?.type == PrizeType.BLANK) return

        UserPreferences.getInstance().userAttendancePrizeNewBadgeCount = 1
    }

    private fun showPrizeDelayed(attendance: Attendance) {

        // Posted on the main looper with a 1000 ms delay. It repeats the same step lookup and
        // plays nothing when no prize matches the current step.
        Handler(Looper.getMainLooper()).postDelayed({
            val checkInCount = attendance.userAttendancePrizes?.size
            val prize = attendance.attendancePrizes?.firstOrNull { it.stepNumber == checkInCount }

            if (prize != null) {
                binding.attendanceStamp.playStampAnimation(attendance, prize)
            }

        }, 1000)
    }

    companion object {

        private fun onHeaderClick(attendanceId: Long, view: View) {
            val intent = AppIntents.attendanceTermsIntent(view.context, attendanceId)
            view.context.startActivity(intent)
        }

        private fun onPrizeClick(attendanceActivity: AttendanceActivity, attendance: Attendance, view: View) {
            // The button stays unclickable for 500 ms, so rapid repeated taps don't open several
            // prize screens.
            attendanceActivity.binding.includedLayout.prizeButton.isClickable = false
            // The attendance is handed to the prize screen through this static field, and its id
            // is also passed as an extra.
            AttendancePrizeActivity.pendingAttendance = attendance
            val intent = AppIntents.attendancePrizeIntent(attendanceActivity)
            intent.putExtra(AppIntents.attendanceId, attendance.id)
            attendanceActivity.startActivity(intent)
            // The no-argument Handler uses the calling thread's looper, which is the main thread
            // inside a click listener.
            Handler().postDelayed({ attendanceActivity.binding.includedLayout.prizeButton.isClickable = true }, 500)
        }

        /**
         * The container tap and the close button both just finish the activity.
         */
        private fun onBackClick(activity: AttendanceActivity, view: View) {
            activity.finish()
        }

        private fun onCloseClick(activity: AttendanceActivity, view: View) {
            activity.finish()
        }

        /**
         * Coil Image Load Listener.
         */
        class ImageLoadListener : ImageRequest.Listener {

            override fun onStart(request: ImageRequest) {
            }

            override fun onCancel(request: ImageRequest) {
            }

            /**
             * Errors are the only callback with behavior: the failure's throwable is recorded in
             * AppLog.
             */
            override fun onError(request: ImageRequest, result: ErrorResult) {
                AppLog.recordThrowable(result.throwable)
            }

            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            }
        }

        private class UiStateCollector(private val activity: AttendanceActivity) : FlowCollector<AttendanceUiState> {

            override suspend fun emit(value: AttendanceUiState) {
                // isLoading is checked before isError, so a state with both flags set counts as
                // loading. Only the loading branch calls dismissProgress; the other two branches
                // call hideProgress.
                when {
                    value.isLoading -> activity.dismissProgress()
                    value.isError -> {
                        activity.hideProgress()
                        activity.showToastRes(AppResourceIds.StringRes.attendanceLoadError)
                    }
                    else -> {
                        activity.hideProgress()
                        // Runs on every result that is neither loading nor error, including an
                        // empty one, before anything is bound.
                        ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
                        val attendance = value.attendance
                        // A successful load with no attendance shows a message whose action closes
                        // the screen.
                        if (attendance == null) {
                            activity.showMessageWithAction(
                                AppResourceIds.StringRes.attendanceNotFound,
                                { activity.finish() }
                            )
                        } else {
                            activity.bindAttendance(attendance)
                        }
                    }
                }
            }
        }
    }
}
