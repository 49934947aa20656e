/*
 * Plays a Lottie envelope animation that reveals up to three gift tickets, with their thumbnails,
 * per-ticket amounts and a total count, and closes through an action button. The constructor picks
 * a GiftTicketCount from the list size, builds the EnvelopeStyle and starts loading thumbnails in
 * the given coroutine scope. onCreate inflates the layout and sets the text. show waits for the
 * thumbnails, installs the image and colour callbacks, then plays the animation. dismiss cancels a
 * load that is still pending and hides the waiting dialog.
 */
package app.gift.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleCoroutineScope
import app.binding.LottieButtonBinding
import app.res.DrawableIds
import app.res.StringRes
import app.res.ThemeRes
import coil.Coil
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.model.KeyPath
import com.telnelor.fr.payment.domain.PackItemGiftTicket
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import pack.usecase.PackType

class GiftTicketLottieDialog(
    context: Context,
    private val coroutineScope: LifecycleCoroutineScope,
    packType: PackType,
    private val totalGiftTickets: Int,
    private val giftTicketList: List<PackItemGiftTicket>,
    @StyleRes themeResId: Int = ThemeRes.DEFAULT,
    private val completionDelegate: (() -> Unit)? = null,
    private val hideWaitingDialogDelegate: (() -> Unit)? = null,
) : AlertDialog(context, themeResId) {

    /**
     * Derived from the list size and capped at THREE, so a list longer than three shows only its
     * first three tickets.
     */
    private val ticketCount: GiftTicketCount
    private val packData: EnvelopeStyle
    private val placeholderBitmap: Bitmap?
    private lateinit var binding: LottieButtonBinding
    private val textReplacements = HashMap<String, String>()
    private var thumbnailDeferred: Deferred<HashMap<String, Bitmap?>>

    init {
        // Example: a list of 5 tickets maps to THREE, and an empty list throws here before any
        // loading starts.
        ticketCount = when {
            giftTicketList.size == 1 -> GiftTicketCount.ONE
            giftTicketList.size == 2 -> GiftTicketCount.TWO
            giftTicketList.size >= 3 -> GiftTicketCount.THREE
            else -> throw IllegalStateException("zero or negative gift ticket list size")
        }

        packData = EnvelopeStyle.create(ticketCount, packType)
        // Fallback used for any slot whose thumbnail request does not succeed.
        placeholderBitmap = context.resources.getDrawable(DrawableIds.thumbnailPlaceholder, null)?.toBitmap()

        // Loading starts at construction, so fetching overlaps with dialog setup. The result maps
        // each slot's Lottie image asset id to its bitmap.
        thumbnailDeferred = coroutineScope.async {
            HashMap<String, Bitmap?>().apply {
                // Indexes run from 0 to ticketCount.ordinal. TWO, for example, gives 0 and 1,
                // pairing list entries with packData.ticketThumbnails entries by index.
                for (i in GiftTicketCount.ONE.ordinal..ticketCount.ordinal) {
                    this[packData.ticketThumbnails[i]] = fetchThumbnail(giftTicketList[i].product.getThumbnailX2Url()) ?: placeholderBitmap
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // If show's coroutine is still awaiting, cancelling makes its await throw, so it skips the
        // animation setup.
        thumbnailDeferred.cancel()
        // Hidden here as well, because show's coroutine never reaches its own call if the dialog
        // closes first.
        hideWaitingDialogDelegate?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LottieButtonBinding.inflate(LayoutInflater.from(context)).also {
            setContentView(it.root)
        }
        // Must run before setupAnimation, which copies textReplacements into the TextDelegate.
        fillTextReplacements()
        setupAnimation()
    }

    override fun show() {
        super.show()
        // super.show() runs onCreate the first time, so binding is already set when this coroutine
        // reads it.
        coroutineScope.launch {
            val thumbnails = thumbnailDeferred.await()
            binding.animationView.apply {
                // Lottie asks for each image asset by id. An id missing from the map yields null.
                setImageAssetDelegate { asset ->
                    lookupBitmap(thumbnails, asset)
                }

                // Each entry pairs a layer name with a colour resource. The "**" wildcard matches
                // that name at any depth of the layer tree.
                packData.envelopeColorMap.forEach { (key, value) ->
                    addValueCallback(KeyPath("**", key), LottieProperty.COLOR) {
                        resolveColor(value)
                    }
                }
            }

            // The waiting dialog is hidden only after the thumbnails are ready, just before
            // playback starts.
            hideWaitingDialogDelegate?.invoke()

            // The close button appears only together with playback.
            binding.actionButton.visibility = View.VISIBLE
            binding.animationView.apply {
                setAnimation(packData.animationRes)
                playAnimation()
            }
        }

    }

    /**
     * Wires the close button, renders all text with the default typeface, and fills the text
     * layers: the total label plus one amount per shown slot.
     */
    private fun setupAnimation() {
        binding.apply {
            actionButton.setOnClickListener(::onCloseClicked)
            animationView.setMaintainOriginalImageBounds(true)
            animationView.setFontAssetDelegate(TypefaceDelegate())

            val textDelegate = TextDelegate(animationView)
            // Uses totalGiftTickets, which is passed in separately from the list. For example, it
            // can read 5 while only three slots are shown.
            textDelegate.setText(packData.totalTicketTitle, formatTicketCountLabel(totalGiftTickets))

            for (entry in textReplacements) {
                textDelegate.setText(entry.key, entry.value)
            }

            animationView.setTextDelegate(textDelegate)
        }
    }

    /**
     * The dialog is dismissed before completionDelegate runs.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
        completionDelegate?.invoke()
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun lookupBitmap(map: HashMap<String, Bitmap?>, asset: LottieImageAsset) = map[asset.id]

    @Suppress("NOTHING_TO_INLINE")
    @ColorInt
    private inline fun resolveColor(@ColorRes id: Int) = ContextCompat.getColor(context, id)

    /**
     * An amount of 1 uses the singular string. Any other value, including 0, goes into the plural
     * format string.
     */
    private fun formatTicketCount(amount: Int) = if (amount == 1) context.resources.getString(StringRes.giftTicketAmountOne) else context.resources.getString(StringRes.giftTicketAmountOther, amount)
    private fun formatTicketCountLabel(amount: Int) = if (amount == 1) context.resources.getString(StringRes.totalGiftTicketAmountOne) else context.resources.getString(StringRes.totalGiftTicketAmountOther, amount)

    /**
     * Keys are the slot's text layer names from packData.ticketTitles and values are the formatted
     * amounts. For example, ONE fills only index 0.
     */
    private fun fillTextReplacements() {
        for (i in GiftTicketCount.ONE.ordinal..ticketCount.ordinal) {
            textReplacements[packData.ticketTitles[i]] = formatTicketCount(giftTicketList[i].amount)
        }
    }

    /**
     * Suspends until Coil finishes the request and returns null for any result that is not a
     * success. Hardware bitmaps are turned off so a success yields a software Bitmap.
     */
    private suspend fun fetchThumbnail(thumbnailUrl: String): Bitmap? {
        val imageRequest = ImageRequest.Builder(context)
            .data(thumbnailUrl)
            .allowHardware(false)
            .build()
        val result: ImageResult = Coil.imageLoader(context).execute(imageRequest)

        if (result is SuccessResult) {
            return (result.drawable as BitmapDrawable).bitmap
        }

        return null
    }

    /**
     * Returns the default typeface for every font family the animation asks for, so no font assets
     * are read.
     */
    private class TypefaceDelegate: FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.DEFAULT
        }
    }
}
