/*
 * Shows a single row on the product home screen: a wait-free ticket progress bar and a gift-ticket
 * notice, or neither for volume products. The activity calls setProductVO, which stores the
 * product and triggers a rebind; until then, binding is skipped. ProductTicketViewHolder.bind
 * decides what to show, then sets up the progress bar timing and the HTML gift-ticket message.
 * Clicks go to the optional callbacks passed into the adapter.
 */
package app.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.product.ProductHomeActivity
import app.binding.ProgressBinding
import app.product.episode.ProductInfo
import app.model.UnitType
import app.res.StringRes
import app.common.utils.showIf

class ProductHomeAdapter(
    private val activity: ProductHomeActivity,
    private val onGiftTicketInfoClicked: (() -> Unit)?,
    private val onWUFProgressBarClicked: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only through setProductVO, and read in onBindViewHolder only after an isInitialized
     * check.
     */
    private lateinit var productVO: ProductInfo

    fun setProductVO(productVO: ProductInfo) {
        this.productVO = productVO
        notifyDataSetChanged()
    }

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductTicketViewHolder(binding, activity, onGiftTicketInfoClicked, onWUFProgressBarClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips binding while no product has been set, which avoids the exception Kotlin throws on
        // reading an uninitialized lateinit property.
        if (holder is ProductTicketViewHolder && ::productVO.isInitialized) {
            holder.bind(productVO)
        }
    }

    private class ProductTicketViewHolder(
        private val binding: ProgressBinding,
        private val activity: ProductHomeActivity,
        private val onGiftTicketInfoClicked: (() -> Unit)?,
        private val onWUFProgressBarClicked: (() -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Exclusive products put both period values into the text; other products show the
         * wait-free count instead.
         */
        private fun formatTicketText(productVO: ProductInfo): String {
            val ticketText = if (productVO.isExclusive) {
                binding.progressBar.resources.getString(
                    StringRes.wufExclusivePeriod,
                    productVO.waitfreePeriodOrigin,
                    productVO.waitfreePeriod
                )
            } else {
                binding.progressBar.resources.getString(StringRes.wufCount, productVO.waitfreeCount)
            }
            return ticketText
        }

        private fun bindGiftTicketInfo(productVO: ProductInfo) {
            // Both this listener and the progress bar's handlers do nothing when their callback is
            // null.
            binding.contentLayout.setOnClickListener { handleGiftTicketInfoClick(it) }
            binding.messageText.apply {
                val content = context.resources.getString(StringRes.myTicketInfo)
                text = HtmlCompat.fromHtml(
                    String.format(content, productVO.giftTicket),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
            // The notice is visible only when the user holds at least one gift ticket.
            binding.contentLayout.showIf { productVO.giftTicket > 0 }
        }

        private fun bindWufProgressBar(productVO: ProductInfo) {
            // Period multiplies waitfreePeriod by 3,600,000 (milliseconds per hour), so 24 gives
            // 86,400,000. startTime shifts chargedAt by the server time difference and falls back
            // to 0 when chargedAt is null. Exclusive products pause the bar in onTimePassed.
            binding.progressBar.setup(
                period = productVO.waitfreePeriod * 1000L * 60L * 60L,
                startTime = productVO.chargedAt?.time?.plus(AppGlobalApplication.instance.serverTimeDifference) ?: 0L,
                text = formatTicketText(productVO),
                onTimePassed = { if (productVO.isExclusive) binding.progressBar.pause() },
                onProgressClicked = { onWUFProgressBarClicked?.invoke() }
            )
            binding.progressBar.showIf { productVO.isWaitFree }
            if (productVO.isWaitFree) {
                binding.progressBar.setOnClickListener { handleWufProgressBarClick(it) }
                // Start is guarded so that a bar which is already running is not started again on
                // a rebind.
                if (!binding.progressBar.isRunning()) binding.progressBar.start()

                // A charge time combined with isCharged false resets the bar, and this happens
                // after the start call above.
                if (productVO.chargedAt != null && !productVO.isCharged) {
                    binding.progressBar.reset()
                }
            }
        }

        private fun handleGiftTicketInfoClick(v: View) {
            onGiftTicketInfoClicked?.invoke()
        }

        private fun handleWufProgressBarClick(v: View) {
            onWUFProgressBarClicked?.invoke()
        }

        private fun shouldShowWufProgressBar(productVO: ProductInfo): Boolean {
            // Returns true only for an OPEN wait-free product that has onSaleCount above zero and
            // is not isOpenAndStop; every other case hides the bar.
            return if (productVO.isOpenAndStop) {
                false
            } else {
                when {
                    productVO.onSaleCount <= 0 -> false
                    productVO.isWaitFree -> productVO.saleStatus == ProductInfo.SaleStatus.OPEN
                    else -> false
                }
            }
        }

        fun bind(productVO: ProductInfo) {
            // Volume products hide both the gift notice and the progress bar, then return early
            // without binding anything else.
            if (productVO.productType == UnitType.VOLUME) {
                binding.contentLayout.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                return
            }
            if (shouldShowWufProgressBar(productVO)) {
                bindWufProgressBar(productVO)
            } else {
                binding.progressBar.visibility = View.GONE
            }
            // The gift-ticket notice is bound whatever the progress bar decision was.
            bindGiftTicketInfo(productVO)
        }
    }
}
