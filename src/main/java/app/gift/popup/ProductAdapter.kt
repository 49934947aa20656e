/*
 * Binds PackProduct items into ProductDetailBinding rows and passes row clicks to each product's
 * own action callback, along with its packItem and a one-based position.
 */
package app.gift.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProductDetailBinding
import app.welcome.PackProduct

/** Product List Adapter */
internal class ProductAdapter :
    ListAdapter<PackProduct, ProductAdapter.ProductViewHolder>(ProductDiffCallback) {

    class ProductViewHolder(
        private val binding: ProductDetailBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindProduct(packProduct: PackProduct, position: Int) {
            binding.item = packProduct
            // The position is captured at bind time and passed as position + 1, so the first row
            // reports 1 and the third reports 3.
            binding.actionLayout.setOnClickListener {
                packProduct.action.invoke(packProduct.packItem, position + 1)
            }
        }
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bindProduct(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(
            ProductDetailBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    companion object {
        // Rows match only when the objects are fully equal, while content sameness compares
        // packItem.itemCode alone. A row whose other fields change but whose itemCode stays the
        // same is treated as unchanged and is not rebound.
        private object ProductDiffCallback : DiffUtil.ItemCallback<PackProduct>() {
            override fun areItemsTheSame(
                oldItem: PackProduct,
                newItem: PackProduct,
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: PackProduct,
                newItem: PackProduct,
            ): Boolean = oldItem.packItem.itemCode == newItem.packItem.itemCode
        }
    }
}
