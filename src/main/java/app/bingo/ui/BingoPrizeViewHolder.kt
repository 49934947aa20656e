/*
 * Binds one BingoPrize into a list row: an icon picked by prize type, the name with a leading icon
 * span for the first rows counted by the delegate, and an expiry line whose text and color depend
 * on type, expiry flags and dates. Gacha prizes also get a play button that opens the gacha screen
 * with the prize's gacha id and ignores taps for 500 ms after each one. Each view whose visibility
 * is toggled is reset first, so nothing from an earlier bind on this holder carries over.
 */
package app.bingo.ui

import analytics.AppIntents
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.DimenUtils
import app.common.utils.IconSpan
import app.res.R
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.data.entities.bingo.BingoPrize
import com.telnelor.fr.data.entities.event.PrizeType

class BingoPrizeViewHolder(
  view: View,
  private val newRewardBadgeCountDelegate: () -> Int,
) : ItemAdapter.ViewHolder(view) {
  companion object {
    @JvmField
    val LAYOUT_ID = R.layout.item_bingo_prize
  }

  private val iconImage: ImageView = view.findViewById(R.id.icon_image)
  private val messageText: TextView = view.findViewById(R.id.message)
  private val expireLimitInfo: TextView = view.findViewById(R.id.prize_expire_limit_date_info)
  private val gachaPlayButton: Button = view.findViewById(R.id.gacha_play_button)

  fun bind(context: Context, position: Int, bingoPrize: BingoPrize) {
    val iconSpan = IconSpan(
      context,
      drawableRes = R.drawable.s_coin,
      margin = DimenUtils.dpToPx(5),
      lineSpacingExtra = DimenUtils.dpToPx(2)
    )

    // Reset to visible because the fallback branch below hides the icon for types other than coin
    // and gacha.
    iconImage.visibility = View.VISIBLE

    when (bingoPrize.type) {
      PrizeType.PRESENT_COIN ->
        iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_present_coin))
      PrizeType.GACHA ->
        iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_gacha_2))
      else -> {
        iconImage.setImageDrawable(null)
        iconImage.visibility = View.GONE
      }
    }

    // New rewards get a leading coin icon
    messageText.text = if (position + 1 <= newRewardBadgeCountDelegate.invoke()) {
      // The delegate is called on each bind. With a count of 3, positions 0, 1 and 2 pass position
      // + 1 <= 3 and get the icon, and position 3 does not.
      SpannableStringBuilder().apply {
        append(" ")
        // The span covers only the one placeholder space, so the icon replaces that character and
        // the name appended after it stays unstyled.
        setSpan(iconSpan, length - 1, length, 0)
        append(bingoPrize.name)
      }
    } else {
      bingoPrize.name
    }

    // Hidden by default; it is shown only when both dates are set and the prize is a coin or a
    // gacha.
    expireLimitInfo.visibility = View.GONE

    if (bingoPrize.createdAt != null && bingoPrize.rewardExpiredAt != null) {
      if (bingoPrize.type == PrizeType.PRESENT_COIN || bingoPrize.type == PrizeType.GACHA) {
        expireLimitInfo.visibility = View.VISIBLE
      }

      // Any exception while building the text hides the line and is logged, so bind still
      // completes.
      try {
        if (bingoPrize.type == PrizeType.PRESENT_COIN) {
          if (bingoPrize.isRewardExpired) {
            expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorExpired))
            expireLimitInfo.text = context.getString(R.string.coin_expired_message)
          } else {
            expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorNormal))
            expireLimitInfo.text =
              String.format(context.getString(R.string.prize_expire_limit_date_info_message_for_coin), DateUtils.formatTime(bingoPrize.rewardExpiredAt))
          }
        } else {
          if (bingoPrize.type == PrizeType.GACHA) {
            // Once the gacha has been played, the line reports the expiry of the coin it gave;
            // without that date the line is hidden.
            if (bingoPrize.hasRewardGachaUsedAt) {
              if (bingoPrize.isRewardGachaCoinExpired) {
                expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorExpired))
                expireLimitInfo.text = context.getString(R.string.gacha_coin_expired_message)
              } else {
                expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorNormal))

                if (bingoPrize.rewardGachaCoinExpiredAt != null) {
                  expireLimitInfo.text = String.format(
                    context.getString(R.string.prize_expire_limit_date_info_message_for_coin),
                    DateUtils.formatTime(bingoPrize.rewardGachaCoinExpiredAt)
                  )

                } else {
                  expireLimitInfo.visibility = View.GONE
                }
              }
            } else {
              // An unplayed gacha reports the gacha's own expiry instead.
              if (bingoPrize.isRewardExpired) {
                expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorExpired))
                expireLimitInfo.text = context.getString(R.string.gacha_expired_message)
              } else {
                expireLimitInfo.setTextColor(ContextCompat.getColor(context, R.color.colorNormal))
                expireLimitInfo.text =
                  String.format(context.getString(R.string.prize_expire_limit_date_info_message_for_gacha), DateUtils.formatTime(bingoPrize.rewardExpiredAt))
              }
            }
          }
        }
      } catch (e: Exception) {
        expireLimitInfo.visibility = View.GONE
        AppLog.recordThrowable(e)
      }
    }

    gachaPlayButton.visibility = View.GONE
    // Runs after the expiry block, so a played gacha that gave 0 coins loses the expiry line
    // whatever was set above.
    if (bingoPrize.type === PrizeType.GACHA) {
      if (bingoPrize.hasRewardGachaUsedAt) {
        if (bingoPrize.rewardGachaCoin == 0) {
          expireLimitInfo.visibility = View.GONE
        }
      } else {
        gachaPlayButton.text = context.getString(R.string.title_text_play_gacha)
        // Only an unplayed gacha shows the button, and not once it has expired.
        gachaPlayButton.visibility = if (bingoPrize.isRewardExpired) View.GONE else View.VISIBLE
      }
      // Each bind replaces the previous listener, and the new one captures this prize's gacha id.
      gachaPlayButton.setOnClickListener {
        // Block repeated taps until the delay has passed
        gachaPlayButton.isClickable = false
        val intent = AppIntents.gachaIntent(context)
        intent.putExtra(AppIntents.gachaId, bingoPrize.rewardGachaId)
        context.startActivity(intent)
        // The delay is posted on the main looper, so clickability is restored on the UI thread 500
        // ms after the tap.
        Handler(Looper.getMainLooper()).postDelayed({
          gachaPlayButton.isClickable = true
        }, 500L)
      }
    }
  }
}
