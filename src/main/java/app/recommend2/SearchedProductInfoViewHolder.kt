/*
 * Shows a titled list of recommended products through a data binding. bind expects the ItemData
 * tag to be a List of RecommendProduct. It runs pending bindings at once, so the title updates
 * before the next frame.
 */
package app.recommend2

import app.binding.TitleInfoBaseBinding
import app.product.MarginItemDecoration
import app.res.ColorIds
import com.telnelor.fr.base.ItemAdapter.ViewHolder
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct

class SearchedProductInfoViewHolder(private val binding: TitleInfoBaseBinding) : ViewHolder(binding.root) {
    private val adapter = RecommendProductAdapter()

    /**
     * The decoration is added once, in init; adding it in bind would stack another margin on each
     * rebind.
     */
    init {
        binding.recyclerView.addItemDecoration(
                MarginItemDecoration(rightMargin = ColorIds.rightMarginDimen, includeEdgeMargin = false))
    }

    fun bind(itemData: ItemData) {
        binding.item = itemData
        val products = itemData.tag as List<RecommendProduct>
        binding.recyclerView.adapter = adapter
        adapter.submitList(products)
        binding.executePendingBindings()
    }
}
