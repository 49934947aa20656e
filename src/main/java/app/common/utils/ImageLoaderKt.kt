/*
 * Loads an image into an ImageView with Coil by enqueuing a request whose target puts the
 * placeholder, error and result drawables on the view. On success the view gets the
 * R.anim.image_load animation, unless the image came from the memory cache or either animation
 * flag is set. onLoadComplete runs after success or error but not on cancel.
 */
@file:JvmName("ImageLoaderKt")

package app.common.utils

import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import app.res.R
import coil.Coil
import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.target.Target

/**
 * View的图片加载扩展
 */
fun ImageView.loadImage(
    url: String? = "",
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    noAnimation: Boolean = false,
    noCacheAnimation: Boolean = false,
    onLoadComplete: () -> Unit = {},
    crop: Boolean = false,
) {
    val animation = AnimationUtils.loadAnimation(
        context, R.anim.image_load)
    // Both flags have the same effect here: either one suppresses the animation whatever the image
    // source.
    val noImageAnimation = noAnimation || noCacheAnimation
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .listener(object : ImageRequest.Listener {
                override fun onCancel(request: ImageRequest) {}
                override fun onStart(request: ImageRequest) {}
                override fun onError(request: ImageRequest, errorResult: ErrorResult) {}
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    // An image served from the memory cache clears any animation left on this view
                    // by an earlier load.
                    if (result.dataSource == DataSource.MEMORY_CACHE || noImageAnimation) {
                        this@loadImage.animation = null
                    } else {
                        this@loadImage.animation = animation
                    }
                }
            })
            .target(object : Target {
                override fun onStart(drawable: Drawable?) {
                    this@loadImage.setImageDrawable(drawable)
                }

                override fun onError(drawable: Drawable?) {
                    this@loadImage.setImageDrawable(drawable)
                    onLoadComplete()
                }

                override fun onSuccess(drawable: Drawable) {
                    this@loadImage.setImageDrawable(drawable)
                    onLoadComplete()
                }
            })
            .apply {
                // Zero means no resource, since valid resource IDs are never 0, so the request
                // keeps Coil's default.
                if (placeholder != 0) placeholder(placeholder)
                if (error != 0) error(error)
                // crop fills the target and cuts off what overflows; otherwise the image fits inside.
                scale(if (crop) Scale.FILL else Scale.FIT)
            }
            .build()
    )
}
