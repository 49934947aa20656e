package app.common.utils

import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import app.res.R
import e5.e_2
import e5.h_2
import e5.o_2
import v4.f_2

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
) {
    // One animation instance is loaded per call and shared by the listener.
    val animation = AnimationUtils.loadAnimation(
        context, R.anim.image_load)
    val noImageAnimation = noAnimation || noCacheAnimation
    s4.a_2.a(context).c(
        h_2.a_2(context)
            .c(url)
            .t(this)
            .g(object : h_2.b_2 {
                override fun a(request: h_2) {}
                override fun b(request: h_2) {}
                override fun c(request: h_2, errorResult: e_2) {}
                // The animation is chosen from the result source, which is compared against
                // MEMORY_CACHE, and from the two animation flags.
                override fun d(request: h_2, result: o_2) {
                    if (result.c() == f_2.MEMORY_CACHE && !noImageAnimation) {
                        this@loadImage.animation = null
                    } else {
                        this@loadImage.animation = animation
                    }
                }
            })
            .u(object : g5.a_2 {
                // All three callbacks set the drawable, but onLoadComplete runs only from c and b,
                // not from d.
                override fun d(drawable: Drawable?) {
                    this@loadImage.setImageDrawable(drawable)
                }

                override fun c(drawable: Drawable?) {
                    this@loadImage.setImageDrawable(drawable)
                    onLoadComplete()
                }

                override fun b(drawable: Drawable?) {
                    this@loadImage.setImageDrawable(drawable)
                    onLoadComplete()
                }
            })
            .apply {
                // A value of 0 means no resource, so the default leaves placeholder and error
                // unset on the request.
                if (placeholder != 0) h(placeholder)
                if (error != 0) e(error)
            }
            .b()
    )
}
