/*
 * Renders an attendance stamp card of up to fifteen stamps in three rows and animates the stamp
 * for a newly earned step. The constructor inflates the layout and caches the row and stamp views
 * in maps keyed by 1-based numbers. bindAttendance sets the card background, shows rows according
 * to the prize count and passes each prize to bindStamp, which styles the stamp found by the
 * prize's stepNumber. playStampAnimation works on one cached stamp: it plays the change and rotate
 * animations, sets is_animated to "Y", grays the stamp and may show a prize toast. While
 * isAnimated is false, bindStamp leaves the newest earned step in its unearned look, and a later
 * playStampAnimation on that step completes it.
 */
package com.telnelor.fr.event.attendance

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.telnelor.fr.data.entities.event.attendance.Attendance
import com.telnelor.fr.data.entities.event.attendance.AttendancePrize
import com.telnelor.fr.data.entities.event.PrizeType
import app.res.AttrIds
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringRes
import app.ui.CustomToast
import app.common.utils.DateUtils.formatDateTime
import app.common.utils.TextUtil.formatNumber
import app.common.utils.showIf

class AttendanceStampView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private companion object



    /**
     * Row keys run from 1 to 3 and stamp keys from 1 to 15. A stepNumber outside 1..15 finds no
     * entry, and the caller then returns without drawing anything.
     */
    private val lineGroupViews = HashMap<Int, View>() // map<line, layout>
    private val stampLayoutViews = HashMap<Int, View>() // map<stampIndex, layout>

    init {
        // Passing this as the root attaches the inflated children to the view, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(IdIds.viewAttendanceStamp, this)

        // スタンプの行のViewを取得
        lineGroupViews[1] = findViewById(ResourceIds.stampLineGroupLayoutView1)
        lineGroupViews[2] = findViewById(ResourceIds.stampLineGroupLayoutView2)
        lineGroupViews[3] = findViewById(ResourceIds.stampLineGroupLayoutView3)

        // スタンプ帳の各スタンプのレイアウトを取得
        stampLayoutViews[1] = findViewById(ResourceIds.stampLayout1)
        stampLayoutViews[2] = findViewById(ResourceIds.stampLayout2)
        stampLayoutViews[3] = findViewById(ResourceIds.stampLayout3)
        stampLayoutViews[4] = findViewById(ResourceIds.stampLayout4)
        stampLayoutViews[5] = findViewById(ResourceIds.stampLayout5)
        stampLayoutViews[6] = findViewById(ResourceIds.stampLayout6)
        stampLayoutViews[7] = findViewById(ResourceIds.stampLayout7)
        stampLayoutViews[8] = findViewById(ResourceIds.stampLayout8)

        stampLayoutViews[9] = findViewById(ResourceIds.stampLayout9)
        stampLayoutViews[10] = findViewById(ResourceIds.stampLayout10)
        stampLayoutViews[11] = findViewById(ResourceIds.stampLayout11)
        stampLayoutViews[12] = findViewById(ResourceIds.stampLayout12)
        stampLayoutViews[13] = findViewById(ResourceIds.stampLayout13)
        stampLayoutViews[14] = findViewById(ResourceIds.stampLayout14)
        stampLayoutViews[15] = findViewById(ResourceIds.stampLayout15)
    }

    /**
     * Types other than GACHA, PRESENT_COIN and BLANK give null, and setImageDrawable(null) then
     * leaves the stamp icon empty.
     */
    private fun getPrizeIcon(prizeType: PrizeType): Drawable? {
        return when (prizeType) {

            PrizeType.GACHA -> {
                context.getDrawable(DrawableIds.stampGacha)
            }

            PrizeType.PRESENT_COIN -> {
                context.getDrawable(DrawableIds.stampPresentCoin)
            }

            PrizeType.BLANK -> {
                context.getDrawable(DrawableIds.stampBlank)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Every type except GACHA, including BLANK and UNKNOWN, falls back to the coin image.
     */
    private fun getPrizeImage(prizeType: PrizeType): Drawable? {
        return when (prizeType) {

            PrizeType.GACHA -> {
                context.getDrawable(DrawableIds.toastGacha)
            }

            PrizeType.PRESENT_COIN -> {
                context.getDrawable(DrawableIds.toastPresentCoin)
            }

            else -> {
                context.getDrawable(DrawableIds.toastPresentCoin)
            }
        }
    }

    /**
     * For PRESENT_COIN the label is a space followed by formatNumber(amount), so an amount of 500
     * gives " " plus the formatted 500. That space sits between the text and the coin icon that
     * bindStamp places on the left.
     */
    private fun getPrizeLabel(prizeType: PrizeType, prizeAmount: Int): String {
        return when (prizeType) {

            PrizeType.GACHA -> {
                context.getString(StringRes.prizeTypeGachaTitle)
            }

            PrizeType.PRESENT_COIN -> {
                " " + formatNumber(prizeAmount)
            }

            PrizeType.BLANK -> {
                "ー"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * The toast is shown for every type except UNKNOWN and BLANK.
     */
    private fun isDisplayablePrize(type: PrizeType): Boolean {
        return type != PrizeType.UNKNOWN && type != PrizeType.BLANK
    }

    private fun showPrizeToast(attendancePrize: AttendancePrize) {
        val view = LayoutInflater.from(context).inflate(IdIds.toastAttendancePrize, findViewById(ResourceIds.toastLayout))
        // The image and text views are looked up inside the view that inflate returned.
        val toastImage = view.findViewById<ImageView>(ResourceIds.toastImage)
        val toastText = view.findViewById<TextView>(ResourceIds.toastText)

        toastImage.setImageDrawable(getPrizeImage(attendancePrize.type))
        toastText.text = attendancePrize.title

        // The toast starts with empty text and then has its view replaced by the inflated layout.
        // It is centered on screen and shifted 50 pixels down.
        val toast = CustomToast.create(context, "", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 50)
        toast.view = view;
        toast.show();
    }

    private fun bindStamp(attendance: Attendance, attendancePrize: AttendancePrize) {
        // A prize whose stepNumber has no cached stamp is skipped silently.
        val stampLayoutView = stampLayoutViews[attendancePrize.stepNumber] ?: return
        val stampLayoutViewBackgroundShape = stampLayoutView.findViewById<View>(ResourceIds.stampBackgroundView).background as GradientDrawable
        val stampNoText = stampLayoutView.findViewById<TextView>(ResourceIds.stampNumberText)
        val stampRewardText = stampLayoutView.findViewById<TextView>(ResourceIds.stampRewardText)
        val stampRewardIcon = stampLayoutView.findViewById<ImageView>(ResourceIds.stampRewardIcon)
        val stampLimitDate = stampLayoutView.findViewById<TextView>(ResourceIds.stampDateText)

        stampLayoutView.visibility = View.VISIBLE

        // Color.parseColor throws IllegalArgumentException if attendanceColor is not a valid color
        // string.
        stampLayoutViewBackgroundShape.setColor(Color.parseColor(attendance.attendanceColor))
        stampNoText.text = attendancePrize.stepNumber.toString()
        // The date stays hidden by default and is shown only in the completed branch below.
        stampLimitDate.visibility = View.GONE
        if (attendancePrize.createAt == null) {
            stampLimitDate.text = ""
        } else {
            stampLimitDate.text = formatDateTime(attendancePrize.createAt)
        }
        stampRewardText.text = getPrizeLabel(attendancePrize.type, attendancePrize.amount)
        stampRewardIcon.setImageDrawable(getPrizeIcon(attendancePrize.type))
        if (attendancePrize.type == PrizeType.PRESENT_COIN) {
            // The coin drawable goes on the left side only; the zeros leave the top, right and
            // bottom sides empty.
            stampRewardText.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.iconCoin, 0, 0, 0)
        }

        // A non-null expiredAt is the only condition under which a stamp gets the completed look
        // here.
        if (attendancePrize.expiredAt != null) {
            // Example: with three user prizes and isAnimated false, step 3 keeps its color and
            // prize icon, while steps 1 and 2 turn gray with the completed icon and a visible
            // date.
            if (!attendance.isAnimated && attendance.userAttendancePrizes != null && attendancePrize.stepNumber == attendance.userAttendancePrizes!!.size) {
                // アニメーション未実行の場合は未達成状態で表示する
            } else {
                stampRewardIcon.setImageDrawable(context.getDrawable(DrawableIds.stampCompleted))
                stampLayoutViewBackgroundShape.setColor(Color.parseColor("#FFd9d9d9")) // Gray background
                stampLimitDate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The date text is filled in here, but it stays hidden until the rotate animation finishes.
     */
    public fun playStampAnimation(attendance: Attendance, targetAttendancePrize: AttendancePrize) {
        val stampLayoutView = stampLayoutViews[targetAttendancePrize.stepNumber] ?: return
        val stampLayoutViewBackgroundShape = stampLayoutView.findViewById<View>(ResourceIds.stampBackgroundView).background as GradientDrawable
        val stampRewardIcon = stampLayoutView.findViewById<ImageView>(ResourceIds.stampRewardIcon)
        val stampLimitDate = stampLayoutView.findViewById<TextView>(ResourceIds.stampDateText)

        if (targetAttendancePrize.createAt == null) {
            stampLimitDate.text = ""
        } else {
            stampLimitDate.text = formatDateTime(targetAttendancePrize.createAt)
        }

        // 2種のアニメーションを組み合わせる
        val changeAnimation = AnimationUtils.loadAnimation(context, AttrIds.stampChange)
        // The prize icon is shown while the change animation runs, and the completed icon replaces
        // it when that animation ends.
        changeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                stampRewardIcon.setImageDrawable(getPrizeIcon(targetAttendancePrize.type))
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                stampRewardIcon.setImageDrawable(context.getDrawable(DrawableIds.stampCompleted))
            }
        })

        val rotateAnimation = AnimationUtils.loadAnimation(context, AttrIds.stampRotate);

        // The rotate animation's end handler finishes the stamp: it shows the date, sets the
        // completed icon and sets is_animated to "Y" on the attendance.
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                stampLimitDate.visibility = View.VISIBLE
                stampRewardIcon.setImageDrawable(context.getDrawable(DrawableIds.stampCompleted))

                attendance.is_animated = "Y"

                // post delays the gray background and the toast until the main thread's message
                // queue runs, after this end callback returns.
                this@AttendanceStampView.post {
                    stampLayoutViewBackgroundShape.setColor(Color.parseColor("#FFd9d9d9")) // Gray background

                    if (isDisplayablePrize(targetAttendancePrize.type)) {
                        showPrizeToast(targetAttendancePrize);
                    }
                }
            }
        })

        // With false, each child animation keeps its own interpolator. Both animations start
        // together on the icon, and their timing comes from the animation resources.
        val animationSet = AnimationSet(false);
        animationSet.addAnimation(changeAnimation);
        animationSet.addAnimation(rotateAnimation);

        stampRewardIcon.startAnimation(animationSet)
    }

    /**
     * The background color is applied even when the method returns early below. If any of the
     * three rows is missing or the prize list is null, no stamp is bound.
     */
    fun bindAttendance(attendance: Attendance) {
        findViewById<View>(ResourceIds.stampBackgroundLayout)?.setBackgroundColor(
            Color.parseColor(attendance.backgroundColor))

        val stamplineLayout1 = lineGroupViews[1] ?: return
        val stamplineLayout2 = lineGroupViews[2] ?: return
        val stamplineLayout3 = lineGroupViews[3] ?: return
        if (attendance.attendancePrizes == null) return

        // 景品数に応じてスタンプ行の表示/非表示を切り替える
        stamplineLayout1.showIf { attendance.attendancePrizes!!.isNotEmpty() }
        // Each row holds five stamps. With 7 prizes, rows 1 and 2 are shown and row 3 is hidden;
        // with 11, all three are shown; with an empty list, all three are hidden.
        stamplineLayout2.showIf { attendance.attendancePrizes!!.size > 5 }
        stamplineLayout3.showIf { attendance.attendancePrizes!!.size > 10 }

        // Stamps are placed by each prize's stepNumber, not by its position in the list, so a gap
        // in step numbers leaves that stamp's view unchanged.
        for (attendancePrize in attendance.attendancePrizes!!) {
            bindStamp(attendance, attendancePrize);
        }

        // The status message is shown only when the attendance has ended.
        findViewById<View>(ResourceIds.statusMessageLayoutView).showIf { attendance.isEnded }
    }
}
