/*
 * Shows the home screen's slots in a RecyclerView. updateAlerts passes the main data and both
 * alert states to HomeItemBuilder, then submits the resulting SlotData list, which ListAdapter
 * diffs with SlotDiffCallback. Each item's HomeSlotType ordinal becomes its view type.
 * onCreateViewHolder turns that number back into the enum for SlotViewHolderFactory, together with
 * the fixed homeType and screenWidth. onBindViewHolder gives the two alert listeners only to their
 * matching holder classes and binds every other holder with data alone.
 */
package home.slot

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.home.slot.PresentAlertViewHolder
import app.home.slot.SlotViewHolder
import app.home.slot.SlotViewHolderFactory
import app.home.slot.CymeTorViewHolder
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.HomeItemBuilder
import com.telnelor.fr.main.common.slot.fragment.SlotData
import com.telnelor.fr.vogson.main.Main

/**
 * ホーム画面のスロットを表示する ListAdapter。
 * ViewHolderの生成は SlotViewHolderFactory に、表示データの組み立ては HomeItemBuilder に任せます。
 */
class SlotAdapter(
    // データ変換工場
    private val slotDataConverter: HomeItemBuilder = HomeItemBuilder(),
    // ViewHolder工場
    private val slotViewHolderFactory: SlotViewHolderFactory = SlotViewHolderFactory(),
    private val homeType: HomeTab,
    private val screenWidth: Int,

    // ウェルカムコインアラートのイベントリスナー
    private val cymeTorAlertSlotEventListener: SlotViewHolder.SlotEventListener,
    // プレゼントアラートのイベントリスナー
    private val presentAlertSlotEventListener: SlotViewHolder.SlotEventListener
) : ListAdapter<SlotData, SlotViewHolder<*>>(SlotDiffCallback) {

    /**
     * 指定された位置のviewTypeを返す。
     * SlotDataのitemType(HomeSlotType)のordinalがviewTypeとして使用される
     */
    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder indexes HomeSlotType.values() with this number, so an ordinal always
        // maps back to the same entry.
        return currentList[position].itemType.ordinal
    }

    /**
     * このAdapterで使用するDiffUtilのコールバック
     * a: データオブジェクトそのものが等しいか(==)で判定
     * b: データオブジェクトのクラスが同じかで判定
     */
    private object SlotDiffCallback : DiffUtil.ItemCallback<SlotData>() {
        /**
         * Relies on SlotData's equals. When this returns false for a matched item, DiffUtil
         * reports a change and the row is rebound.
         */
        override fun areContentsTheSame(oldItem: SlotData, newItem: SlotData): Boolean {
            return oldItem == newItem
        }

        /**
         * Any two items of the same runtime class count as the same item. Slots of one class are
         * then told apart only by areContentsTheSame, which turns them into changes rather than
         * removals and insertions.
         */
        override fun areItemsTheSame(oldItem: SlotData, newItem: SlotData): Boolean {
            return oldItem.javaClass == newItem.javaClass
        }
    }

    /**
     * 指定された位置のデータをViewHolderにバインドします。
     * アラート系のViewHolderには対応するリスナーも渡します。
     */
    override fun onBindViewHolder(holder: SlotViewHolder<*>, position: Int) {
        // Reads from the list last applied by submitList, the same list getItemViewType used to
        // choose this holder.
        val slotItem: SlotData = getItem(position)
        // The holder classes are checked in order. Only PresentAlertViewHolder and
        // CymeTorViewHolder receive a listener, each its own.
        when (holder) {
            is PresentAlertViewHolder -> holder.bind(slotItem, presentAlertSlotEventListener)
            is CymeTorViewHolder -> holder.bind(slotItem, cymeTorAlertSlotEventListener)
            else -> holder.bind(slotItem)
        }
    }

    /**
     * viewTypeに対応するViewHolderの生成をFactoryに任せます。
     * @param parent ViewGroup
     * @param viewType Int
     * @return SlotViewHolder<*>
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder<*> {
        // viewType comes from getItemViewType as an ordinal. A value outside the enum's range
        // would throw ArrayIndexOutOfBoundsException here.
        return slotViewHolderFactory.createViewHolder(
            parent = parent,
            slotItemType = HomeSlotType.values()[viewType],
            homeType = homeType,
            screenWidth = screenWidth
        )
    }

    /**
     * アラートの状態を反映したスロットのリストを組み立てて submitList() で更新する
     */
    fun updateAlerts(
        main: Main,
        cymeTorAlertUiState: CymeTorAlertUiState,
        presentAlertUiState: PresentAlertUiState
    ) {
        // The whole slot list is rebuilt from main and both alert states on every call, so the
        // alerts' visibility is decided inside HomeItemBuilder.
        val slotItems = slotDataConverter.buildItems(
            main = main,
            homeType = homeType,
            cymeTorAlertUiState = cymeTorAlertUiState,
            presentAlertUiState = presentAlertUiState
        )
        // ListAdapter diffs the new list against the current one on a background thread and
        // dispatches only the changed rows.
        submitList(slotItems)
    }
}
