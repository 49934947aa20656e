/*
 * Shows the notification (message) list. Each ItemData is either a notification row whose tag
 * holds an AppNotification or an empty-data placeholder, chosen by its itemType code. The adapter
 * holds a map of read message ids, which setCheckedMessageFeedIds replaces from outside. The same
 * map object is passed into every bind, where markAsRead adds ids when a row is tapped.
 * NotificationViewHolder.bind styles each row by notification type, expiry, received state, read
 * state and link kind. getNotificationMessage builds the expiry text.
 */
package message.list

import analytics.AnalyticsTracker
import analytics.DeepLinkRouter
import analytics.IntentNavigator
import analytics.UserPreferences
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.NotificationItemBinding
import app.cache.ProductIdParser
import app.common.utils.DateUtils
import app.common.utils.loadImage
import app.model2.HomeSection
import app.notification.NotificationType
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringIds
import app.res.StringRes
import app.usecase.Constants
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.message.domain.AppNotification
import java.text.SimpleDateFormat
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

/**
 * メッセージリストを表示するためのアダプタークラス
 * 通知（お知らせ）の一覧を効率的に表示します。
 *
 * ListAdapterを継承して、メッセージ一覧の表示を管理します。
 */
class NotificationListAdapter : ListAdapter<ItemData, RecyclerView.ViewHolder>(
    NotificationDiffCallback
) {
    /**
     * DiffUtil.ItemCallbackの実装クラス
     * アイテムの変更を効率的に検出するためのユーティリティ
     * objectで定義されたSingletonクラスとして振る舞う
     */
    private object NotificationDiffCallback : DiffUtil.ItemCallback<ItemData>() {
        /**
         * 通知アイテムの場合は通知同士が等しいかを確認し、それ以外はtrueを返す
         */
        override fun areContentsTheSame(oldItem: ItemData, newItem: ItemData): Boolean {
            // DiffUtil calls this only after areItemsTheSame returned true, so newItem has the
            // same itemType and both tags must be AppNotification.
            return when {
                oldItem.itemType == ListItemType.COMM_LIST_ITEM -> {
                    val oldNotification = oldItem.tag as AppNotification
                    val newNotification = newItem.tag as AppNotification
                    // Uses AppNotification's equality. Any other item type, such as the empty
                    // placeholder, always counts as unchanged and is never rebound by a diff.
                    oldNotification == newNotification
                }
                else -> true
            }
        }

        /**
         * アイテムの種類が同じかを判定
         */
        override fun areItemsTheSame(oldItem: ItemData, newItem: ItemData): Boolean {
            // Only the type is compared, so every notification row matches every other one.
            // Differences between notifications are then reported as content changes, not as
            // moves.
            return oldItem.itemType == newItem.itemType
        }
    }

    // 既読になったメッセージのIDを保持
    private var checkedMessageFeedIds: HashMap<Long, Boolean> = HashMap()

    /**
     * アイテムのビュータイプを返す
     * ItemType Intに変換
     */
    override fun getItemViewType(position: Int): Int {
        // Returns the ListItemType code. onCreateViewHolder matches against the same codes.
        val itemData = getItem(position)
        return itemData.itemType.code
    }

    /**
     * ViewHolderを作成する
     * 通知アイテム用またはデータが空の場合のViewHolderを生成します。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only two codes are handled. Any other item type makes error() throw
        // IllegalStateException during layout.
        return when (viewType) {
            ListItemType.COMM_LIST_ITEM.code -> {
                // attachToRoot is false because RecyclerView attaches the row itself.
                val binding = NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NotificationViewHolder(binding)
            }
            ListItemType.COMM_ERROR_FOR_DATA_EMPTY.code -> {
                // The empty-data row has no data to bind, so onBindViewHolder skips
                // EmptyViewHolder.
                val view = LayoutInflater.from(parent.context).inflate(IdIds.itemNoData, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                error("Invalid item type for MessageListFragment RecyclerView")
            }
        }
    }

    /**
     * ViewHolderにデータをバインドする
     * 通知アイテムのViewHolderのみが対象
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows need no binding.
        if (holder is NotificationViewHolder) {
            val itemData = getItem(position)
            // Assumes every row bound by a NotificationViewHolder carries an AppNotification tag.
            // Any other tag throws ClassCastException.
            val appNotification = itemData.tag as AppNotification
            // Passes the adapter's map itself, not a copy, so ids that markAsRead adds are seen by
            // later binds of any row.
            holder.bind(appNotification, checkedMessageFeedIds)
        }
    }

    /**
     * 既読状態の更新
     * @param checkedMessageFeedIds 既読状態のメッセージIDのマップ
     */
    fun setCheckedMessageFeedIds(checkedMessageFeedIds: HashMap<Long, Boolean>) {
        // Only swaps the reference and calls no notify method. Rows already on screen show the new
        // read state only after they are rebound.
        this.checkedMessageFeedIds = checkedMessageFeedIds
    }

    /**
     * 空データ用のViewHolder
     * データが空の場合に表示されるプレースホルダーを管理します。
     *
     * @param view 空データ表示用のView
     */
    private class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * 通知用のViewHolder
     * 通知アイテムの表示を管理します。
     *
     * @property binding 通知アイテムのDataBindingクラス
     */
    private class NotificationViewHolder(private val binding: NotificationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 通知アイテムとデータをバインドする
         * 通知の種類や状態（有効期限切れ、受取済みなど）に応じて表示を変更します。
         *
         * @param appNotification 表示する通知アイテム
         * @param checkedMessageFeedIdHashMap 既読状態のメッセージIDのマップ
         */
        fun bind(appNotification: AppNotification, checkedMessageFeedIdHashMap: HashMap<Long, Boolean>) {
            // Sets the data-binding variable. executePendingBindings at the end of bind applies it
            // at once.
            binding.setNotification(appNotification)

            // The expiry text is set even when the body is later hidden. For a notification
            // without expiredAt it is empty.
            binding.bodyText.text = getNotificationMessage(appNotification)
            // titleText shows the relative time of displayAt, not the notification title.
            binding.titleText.text = DateUtils.formatRelativeTime(appNotification.displayAt)
            // Holders are recycled, so the body and avatar are reset to hidden first. Only EVENT,
            // COIN, GACHA and GIFT turn them back on. NEWS and every other type keep them hidden.
            binding.bodyText.visibility = View.GONE
            binding.avatar.visibility = View.GONE

            // Types not listed keep whatever image actionIcon already had, which can be left over
            // from a recycled row.
            when (appNotification.notificationType) {
                NotificationType.EVENT -> {
                    binding.actionIcon.setImageResource(DrawableIds.iconEvent)
                    binding.bodyText.visibility = View.VISIBLE
                    binding.avatar.visibility = View.VISIBLE
                }
                NotificationType.COIN -> {
                    binding.actionIcon.setImageResource(DrawableIds.iconCoin)
                    binding.bodyText.visibility = View.VISIBLE
                    binding.avatar.visibility = View.VISIBLE
                }
                NotificationType.NEWS -> {
                    binding.actionIcon.setImageResource(DrawableIds.iconNews)
                }
                NotificationType.GACHA -> {
                    binding.actionIcon.setImageResource(DrawableIds.iconEvent)
                    binding.bodyText.visibility = View.VISIBLE
                    binding.avatar.visibility = View.VISIBLE
                }
                NotificationType.GIFT -> {
                    binding.actionIcon.setImageResource(DrawableIds.iconGift)
                    binding.bodyText.visibility = View.VISIBLE
                    binding.avatar.visibility = View.VISIBLE
                }
                else -> {
                    // 他の通知タイプの場合は何もしない
                }
            }

            // The active color needs all three conditions: an expiry is set, it is still in the
            // future and the item is not received. Received items and expired items share the
            // inactive color. A notification with no expiredAt that is not received also falls to
            // the last branch and gets the inactive color.
            if (appNotification.expiredAt != null
                && System.currentTimeMillis() < appNotification.expiredAt.time
                && !appNotification.isReceived()
            ) {
                // 有効期限内．未受け取り
                binding.bodyText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.expiryActive
                    )
                )
            } else if (appNotification.isReceived()) {
                // 受け取り済み
                binding.bodyText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.expiryInactive
                    )
                )
            } else {
                // 有効期限切れ
                binding.bodyText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.expiryInactive
                    )
                )
            }

            // Image views are reset on every bind so a recycled row never keeps an earlier
            // picture. The placeholder is set before any load starts.
            binding.imageContainer.visibility = View.GONE
            binding.image.visibility = View.GONE
            binding.image.setImageResource(DrawableIds.imagePlaceholder)
            // A non-empty cover URL shows the image container and loads the image center-cropped.
            if (appNotification.getCoverImageUrl().isNotEmpty()) {
                binding.imageContainer.visibility = View.VISIBLE
                binding.image.visibility = View.VISIBLE
                binding.image.loadImage(url = appNotification.getCoverImageUrl(), crop = true)
            }
            // GACHA always shows the fixed gacha image and container, whether or not a cover URL
            // was given. It is set after the cover branch.
            if (appNotification.notificationType === NotificationType.GACHA) {
                binding.imageContainer.visibility = View.VISIBLE
                binding.image.visibility = View.VISIBLE
                binding.image.setImageResource(DrawableIds.imageGacha)
            }

            // 既読表示なら文字色を薄くする
            if (checkedMessageFeedIdHashMap[appNotification.id] != null) {
                // Any entry for the id counts as read, because only the presence of a value is
                // checked, not whether it is true.
                binding.actionText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.readText
                    )
                )
                // Read rows use a normal weight. Unread rows below use bold.
                binding.actionText.setTypeface(null, Typeface.NORMAL)
                binding.timeText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.readText
                    )
                )
                binding.timeText.setTypeface(null, Typeface.NORMAL)
            } else {
                binding.actionText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.unreadText
                    )
                )
                // Unread styling is written out in full so a recycled row that was read does not
                // keep the light, normal style.
                binding.actionText.setTypeface(null, Typeface.BOLD)
                binding.timeText.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getInstance(),
                        StringIds.unreadText
                    )
                )
                binding.timeText.setTypeface(null, Typeface.BOLD)
            }

            // アイコンを表示しない
            binding.icon.visibility = View.GONE
            // Clears the listener of a recycled row before the link kind below decides which
            // listener to set.
            binding.root.setOnClickListener(null)

            // リンク先の種類によって、既読のみにするか遷移も行うかを切り替える
            when (DeepLinkRouter.findByValue(appNotification.schemeUrl)) {
                // Unrecognised links and links to this notification list only mark the row read on
                // tap. There is no navigation and the link icon stays hidden.
                DeepLinkRouter.LinkType.UNKNOWN, DeepLinkRouter.LinkType.APP_NOTIFICATION_LIST -> {
                    binding.icon.visibility = View.GONE
                    binding.root
                        .setOnClickListener { view ->
                            markAsRead(
                                view,
                                appNotification,
                                checkedMessageFeedIdHashMap
                            )
                        }
                }
                else -> {
                    // Every other link kind shows the icon. A tap marks the row read, then opens
                    // the link.
                    binding.icon.visibility = View.VISIBLE
                    binding.root.setOnClickListener { view ->
                        markAsRead(
                            view,
                            appNotification,
                            checkedMessageFeedIdHashMap
                        )
                        // Opens schemeUrl with a label made of "message_list - " and the eventId.
                        IntentNavigator.openUrlWithParam(
                            view.context,
                            appNotification.schemeUrl,
                            "message_list - ${appNotification.eventId}"
                        )
                        // A transition is logged only when a product id can be taken from
                        // schemeUrl. An empty result skips tracking.
                        val productId =
                            ProductIdParser.extractProductId(
                                uri = appNotification.schemeUrl
                            )
                        if (productId.isNotEmpty()) {
                            AnalyticsTracker.trackTransition(
                                startPoint = StartPoint(appNotification.notificationType.name),
                                endPoint = EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                                actionType = ActionType.CLICK
                            )
                        }
                        val params: HashMap<String, String?> = HashMap()
                        params["feed_type"] = appNotification.notificationType.toString()
                        params["feed_title"] = appNotification.title
                        params["scheme_uri"] = appNotification.schemeUrl
                    }
                }
            }
            // Applies the pending data-binding changes now, so the row is correct before it is
            // drawn instead of one frame later.
            binding.executePendingBindings()
        }

        /**
         * 通知アイテムを既読にする
         * 既読情報を保存し、UIの表示を更新します。
         *
         * @param view 通知アイテムのView
         * @param notification 既読にする通知アイテム
         * @param map 既読状態を管理するマップ
         */
        private fun markAsRead(view: View, notification: AppNotification, map: HashMap<Long, Boolean>) {
            // Ids of zero or below are ignored. Nothing is saved, the map is unchanged and the row
            // keeps its unread style.
            if (notification.id <= 0) {
                return
            }

            // 既読情報の保存
            UserPreferences.getInstance().addCheckedMessageFeedId(notification.id)

            // This writes into the adapter's shared map, so the row stays read when it is rebound
            // after scrolling.
            map[notification.id] = true

            // Looks the views up inside the tapped row and restyles them right away, without
            // waiting for the adapter to rebind.
            val titleText = view.findViewById<TextView>(ResourceIds.messageTitle)
            val actionText = view.findViewById<TextView>(ResourceIds.messageTime)

            // 既読の表示に更新
            titleText.setTypeface(null, Typeface.NORMAL)
            // Uses the same read color as bind, so the look does not change when the row is later
            // rebound.
            titleText.setTextColor(
                ContextCompat.getColor(
                    AppGlobalApplication.getInstance(),
                    StringIds.readText
                )
            )

            // Drops the bold weight that bind gives unread rows.
            actionText.setTypeface(null, Typeface.NORMAL)
            actionText.setTextColor(
                ContextCompat.getColor(
                    AppGlobalApplication.getInstance(),
                    StringIds.readText
                )
            )
        }

        /**
         * 通知のメッセージを生成する
         * @param appNotification 通知アイテム
         * @return 通知のメッセージ
         */
        private fun getNotificationMessage(appNotification: AppNotification): String {
            // With no expiry every type gets an empty message, even a received GACHA or GIFT.
            if (appNotification.expiredAt == null) {
                return ""
            }

            // The expiry as epoch milliseconds, compared with System.currentTimeMillis below.
            val expiredDateTime: Long = appNotification.expiredAt.time
            when (appNotification.notificationType) {
                NotificationType.EVENT -> {
                    // Expired only when now is strictly after the expiry. At the exact
                    // millisecond, say expiry 1000 and now 1000, the active text with the date is
                    // returned. The color check in bind uses now < expiry and so picks the
                    // inactive color at that moment.
                    if (System.currentTimeMillis() > expiredDateTime) {
                        // 有効期限切れ
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityExpiredEvent)
                    } else {
                        // The resource string's placeholder is filled with the expiry date,
                        // formatted with Constants.DATE_FORMAT by a new SimpleDateFormat in the
                        // default locale and time zone.
                        return String.format(
                            AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityEvent),
                            SimpleDateFormat(Constants.DATE_FORMAT).format(appNotification.expiredAt)
                        )
                    }
                }
                // COIN, like EVENT, does not look at isReceived. A received coin that is still
                // valid shows the active text with the date.
                NotificationType.COIN -> {
                    if (System.currentTimeMillis() > expiredDateTime) {
                        // 有効期限切れ
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityExpiredCoin)
                    } else {
                        return String.format(
                            AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityCoin),
                            SimpleDateFormat(Constants.DATE_FORMAT).format(appNotification.expiredAt)
                        )
                    }
                }
                NotificationType.GACHA -> {
                    // GACHA checks received before expiry, so a received item shows the received
                    // text even after it expires.
                    if (appNotification.isReceived()) {
                        // 受け取り済み
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityReceivedGacha)
                    } else if (System.currentTimeMillis() > expiredDateTime) {
                        // 有効期限切れ
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityExpiredGacha)
                    } else {
                        // The still-valid, not-received gacha text also carries the formatted
                        // expiry date.
                        return String.format(
                            AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityGacha),
                            SimpleDateFormat(Constants.DATE_FORMAT).format(appNotification.expiredAt)
                        )
                    }
                }
                // GIFT follows the same order as GACHA: received first, then expired, then the
                // text with the date.
                NotificationType.GIFT -> {
                    if (appNotification.isReceived()) {
                        // 受け取り済み
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityReceivedTicket)
                    } else if (System.currentTimeMillis() > expiredDateTime) {
                        // 有効期限切れ
                        return AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityExpiredTicket)
                    } else {
                        return String.format(
                            AppGlobalApplication.getAppGlobalApplication().resources.getString(StringRes.activityTicket),
                            SimpleDateFormat(Constants.DATE_FORMAT).format(appNotification.expiredAt)
                        )
                    }
                }
                else -> return ""
            }
        }
    }
}
