/*
 * Shows a row of CDN thumbnails that wraps around endlessly when there are two or more. It does
 * this by reporting Int.MAX_VALUE items and mapping each position back into the list by modulo. A
 * single URL gives one item, and an empty list gives one placeholder item. Every holder forwards
 * root clicks to the one listener passed to the adapter, and bindThumbnail loads either the CDN
 * image or only the placeholder drawable.
 */
package comingsoon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBinding
import network.ApiClient
import app.res.DrawableIds
import coil.Coil
import coil.request.ImageRequest

/**
 * Adapter for displaying thumbnail images on ComingSoon
 *
 * With more than one image the list repeats endlessly.
 */
    class ThumbnailAdapter(
        private val thumbnailUrls: List<String>,
        private val onThumbnailClicked: View.OnClickListener
    ) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {

        companion object {}

        override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
            if (thumbnailUrls.isNotEmpty()) {
                // Example: with 3 URLs, position 7 maps to index 1 (7 % 3).
                val displayIndex = position % thumbnailUrls.size
                holder.bindThumbnail(thumbnailUrls[displayIndex], displayIndex)
            } else {
                // An empty URL makes the holder load the placeholder drawable instead of a CDN
                // image.
                holder.bindThumbnail("", 0) // Show placeholder for empty list
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ThumbnailViewHolder {
            val binding = ImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ThumbnailViewHolder(binding, onThumbnailClicked)
        }

        override fun getItemCount() = when {
            // Repetition applies only to two or more URLs; a single URL is one fixed item.
            thumbnailUrls.size > 1 -> Int.MAX_VALUE
            thumbnailUrls.isNotEmpty() -> thumbnailUrls.size
            else -> 1 // Show at least 1 placeholder item
        }

    /**
     * ViewHolder for ComingSoon thumbnails
     *
     * @property binding ViewBinding for the image item
     * @param onThumbnailClicked Click listener for the thumbnail
     */
    class ThumbnailViewHolder(
        private val binding: ImageBinding,
        onThumbnailClicked: View.OnClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is attached once when the holder is created, not on each bind, since it
            // is the same for every position.
            binding.root.setOnClickListener(onThumbnailClicked)
        }

        fun bindThumbnail(
            url: String,
            position: Int
        ) {
            if (url.isNotEmpty()) {
                val imageView = binding.image
                // The relative path becomes a full CDN URL with the "x2" argument; empty paths
                // never reach here.
                val fullUrl = ApiClient.getInstance().buildCdnUrl(url, "x2")

                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(fullUrl)
                        .target(imageView)
                        .placeholder(DrawableIds.thumbnailPlaceholder)
                        .error(DrawableIds.thumbnailPlaceholder)
                        .build()
                )
            } else {
                // Show placeholder for empty thumbnail
                val imageView = binding.image
                // The placeholder also goes through Coil, so this request replaces any image load
                // still pending for the recycled view.
                val placeholderResId = DrawableIds.thumbnailPlaceholder

                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(placeholderResId)
                        .target(imageView)
                        .build()
                )
            }
        }
    }
}
