/*
 * Fills one list row from the AttendancePrize stored in an ItemData's tag. It picks an icon by
 * prize type, shows the trimmed title, and writes an expiry line whose text and colour depend on
 * the prize type and on whether it is used or expired. For gacha prizes it also sets up a play
 * button that opens the gacha screen with the prize's gacha id. Each bind resets the visibility of
 * the icon, the expiry line and the button before deciding them again, so a recycled holder does
 * not keep the previous row's state.
 */
package lh

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.hideIf
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.data.entities.event.attendance.AttendancePrize
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity
import analytics.AppIntents
import com.telnelor.fr.data.entities.event.PrizeType
import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringRes

class AttendancePrizeViewHolder(view: View): ItemAdapter.ViewHolder(view){
  private val iconImage: ImageView = view.findViewById(ResourceIds.icon_image)
  private val messageView: TextView = view.findViewById(ResourceIds.message)
  private val expireInfoView: TextView = view.findViewById(ResourceIds.expire_limit_date_info)
  private val gachaPlayButton: Button = view.findViewById(ResourceIds.gacha_play_button)
  private val lineDivider: View = view.findViewById(ResourceIds.line_divider)

  fun bind(activity: AttendancePrizeActivity, itemList: ArrayList<ItemData>, position: Int) {
    val item = itemList[position]
    // A tag that is not an AttendancePrize makes bind return before any view is touched, so the
    // row keeps whatever it showed before.
    val prize: AttendancePrize = item.tag as? AttendancePrize ?: return

    val context = AppGlobalApplication.getInstance().applicationContext
    // The icon is made visible here because the else branch below may have hidden it on an earlier
    // bind of this holder.
    iconImage.visibility = View.VISIBLE

    when (prize.type) {
      PrizeType.PRESENT_COIN -> {
        iconImage.setImageDrawable(ContextCompat.getDrawable(
            activity,
            DrawableIds.icon_present_coin
        ))
      }
    // ガチャ時
      PrizeType.GACHA -> {
        iconImage.setImageDrawable(ContextCompat.getDrawable(activity, DrawableIds.icon_gacha))
      }
      else -> {
        iconImage.setImageDrawable(null)
        iconImage.visibility = View.GONE
      }
    }
    // The predicate strips every leading and trailing character whose code is at or below a space,
    // so tabs and newlines go too: "\t Daily bonus \n" becomes "Daily bonus".
    messageView.text = prize.title.trim { it <= ' ' }
    // The expiry line starts hidden, so it stays hidden when expiredAt is null or the type has no
    // case below.
    expireInfoView.visibility = View.GONE

    if (prize.expiredAt != null) {
      // Any exception while building the expiry text, such as the non-null assertion on
      // gachaCoinExpiredAt, hides the line and is logged instead of failing the bind.
      try {
        when (prize.type) {
          PrizeType.PRESENT_COIN -> {
            expireInfoView.visibility = View.VISIBLE
            //有効期限確認
            if (prize.isExpired()) {
              expireInfoView.setTextColor(ContextCompat.getColor(context,
                  ColorIds.expired_text_color
              ))
              expireInfoView.text = context.getString(StringRes.expired_message_for_coin)
            } else {
              expireInfoView.setTextColor(ContextCompat.getColor(context,
                  ColorIds.expire_info_text_color
              ))
              // 保有期限情報
              val expiredMessage = context.getString(StringRes.expire_date_info_message_for_coin)
              expireInfoView.text = String.format(
                  expiredMessage,
                  DateUtils.formatTime(prize.expiredAt)
              )
            }
          }
          PrizeType.GACHA -> {
            expireInfoView.visibility = View.VISIBLE
            //有効期限確認
            if (prize.isGachaUsed()) {
              //使用済みガチャコインの有効期限確認
              if (prize.isGachaCoinExpired()) {
                expireInfoView.setTextColor(ContextCompat.getColor(context,
                    ColorIds.expired_text_color
                ))
                expireInfoView.text = context.getString(StringRes.expired_message_for_gacha_coin)
              } else {
                expireInfoView.setTextColor(ContextCompat.getColor(context,
                    ColorIds.expire_info_text_color
                ))
                // 保有期限情報
                val expiredMessage = context.getString(StringRes.expire_date_info_message_for_coin)
                // A used gacha shows the coin expiry message with the coin's own expiry time, not
                // the prize's expiredAt.
                expireInfoView.text = String.format(
                    expiredMessage,
                    DateUtils.formatTime(prize.gachaCoinExpiredAt!!)
                )
              }
            } else if (prize.isExpired()) {
              // 未使用ガチャコインの有効期限確認
              expireInfoView.setTextColor(ContextCompat.getColor(context,
                  ColorIds.expired_text_color
              ))
              expireInfoView.text = context.getString(StringRes.expired_message_for_gacha)
            } else {
              expireInfoView.setTextColor(ContextCompat.getColor(context,
                  ColorIds.expire_info_text_color
              ))
              val expiredMessage = context.getString(StringRes.expire_date_info_message_for_gacha)
              expireInfoView.text = String.format(
                  expiredMessage,
                  DateUtils.formatTime(prize.expiredAt)
              )
            }
          }
          else -> {}
        }
      } catch (e: Exception) {
        expireInfoView.visibility = View.GONE
        AppLog.recordThrowable(e)
      }
    }
    // The button is reset on each bind and only an unused gacha prize sets its text and visibility
    // again.
    gachaPlayButton.visibility = View.GONE
    if (prize.type == PrizeType.GACHA) {
      if (prize.isGachaUsed()) {
        // ガチャコインが０の時は有効期限情報を表示しない
        val gachaCoin = prize.gachaCoin
        // This runs after the try block, so a used gacha with zero coins hides the expiry line
        // even if a branch above showed it. A null coin count leaves it as it was.
        if (gachaCoin != null && gachaCoin == 0) {
          expireInfoView.visibility = View.GONE
        }
      } else {
        gachaPlayButton.text = context.getString(StringRes.gacha_play_button_text)
        gachaPlayButton.hideIf {
          prize.isExpired()
        }
      }
      // The listener is attached for every gacha prize, including used ones whose button stays
      // hidden.
      gachaPlayButton.setOnClickListener{
        // 二度押しを防ぐ
        gachaPlayButton.isClickable = false

        // ガチャに移動する
        val gachaIntent = AppIntents.gachaIntent(activity)
        gachaIntent.putExtra(AppIntents.gachaId, prize.gachaId)
        activity.startActivity(gachaIntent)

        // 500ms後にボタンを再度押せるようにする
        Handler().postDelayed({
          // Clicking turns clickability off before starting the activity, and it comes back 500 ms
          // later through a Handler bound to the thread that created it. A second tap inside that
          // window is ignored.
          gachaPlayButton.isClickable = true
        }, 500)
      }
    }
  }

  companion object{
    /**
     * JvmField exposes LAYOUT_ID to Java as a plain static field rather than through a getter on
     * the companion.
     */
    @JvmField
    val LAYOUT_ID = LayoutIds.attendance_prize_item
  }
}
