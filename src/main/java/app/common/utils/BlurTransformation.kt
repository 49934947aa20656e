/*
 * Reads the scaled bitmap's pixels into one IntArray, which boxBlur averages in place, rows then
 * columns, for two rounds; the result goes into a mutable ARGB_8888 copy that keeps the scaled
 * size rather than the input's.
 */
package app.common.utils

import android.content.Context
import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/**
 * Coil transformation that blurs an image (the blurred cover behind the product header):
 * the bitmap is scaled down by sampling, then box-blurred with the given radius.
 */
class BlurTransformation(
    context: Context,
    private val radius: Float = 10f,
    private val sampling: Float = 1f
) : Transformation {

    /**
     * Radius and sampling are in the key, so images blurred with other settings are cached apart.
     */
    override val cacheKey: String = "${javaClass.name}-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // E.g. width 1080 with sampling 4 gives 270; a result below 1 becomes 1.
        val width = (input.width / sampling).toInt().coerceAtLeast(1)
        val height = (input.height / sampling).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(input, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = radius.toInt().coerceAtLeast(1)
        // Repeating the box passes gives a smoother, bell-like falloff than one pass.
        repeat(2) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        val output = scaled.copy(Bitmap.Config.ARGB_8888, true)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            // Each line is copied first, so the sums read original values while the same line is
            // being overwritten.
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0
                // The window is clipped at the edges: r 10 at i 0 averages 11 pixels, not 21.
                val from = (i - r).coerceAtLeast(0)
                val to = (i + r).coerceAtMost(length - 1)
                for (j in from..to) {
                    val c = line[j]
                    // ushr keeps alpha unsigned; the other channels are masked to single bytes.
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[if (horizontal) l * width + i else i * width + l] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
