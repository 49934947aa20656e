/*
 * Shows a bordered, cropped thumbnail only after an earlier request for the same URL has reported
 * the image's pixel size. A LaunchedEffect keyed on the URL enqueues that request. Its success
 * listener stores width over height and sets isLoaded, which makes the composable emit an
 * AsyncImage sized by the given width and that ratio. Callers get onFallback from the request's
 * start and error callbacks, and onImageLoaded when the displayed image succeeds.
 */
package app.gelatin.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.GelatinPalette
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.imageLoader
import coil.request.ImageRequest

@Composable
fun GelatinBottomSheetThumbnail(
	thumbnailUrl: String,
	contentDescription: String = "",
	width: Dp,
	isTinted: Boolean = false,
	@DrawableRes placeholderRes: Int? = null,
	onImageLoaded: () -> Unit = { },
	onFallback: () -> Unit = { },
) {
	val context = LocalContext.current
	// Neither state is keyed on thumbnailUrl, so a new URL keeps the previous flag and ratio until
	// its own load succeeds.
	val isLoaded = remember { mutableStateOf(false) }
	val aspectRatio = remember { mutableStateOf(0f) }

	// Preload the image to learn its aspect ratio before it is shown
	LaunchedEffect(thumbnailUrl) {
		// The ratio is width over height: a 600×900 drawable gives about 0.667, so a 120dp width
		// yields a 180dp tall image.
		val request = ImageRequest.Builder(context)
			.data(thumbnailUrl)
			.placeholder(placeholderRes ?: 0)
			.error(placeholderRes ?: 0)
			.listener(
				onStart = {
					onFallback()
				},
				onError = { _, _ -> onFallback() },
				onSuccess = { _, result ->
					aspectRatio.value = result.drawable.intrinsicWidth.toFloat() / result.drawable.intrinsicHeight
					isLoaded.value = true
				},
			)
			.build()
		// enqueue returns at once and results arrive only through the listener, so the effect does
		// not wait for the load.
		context.imageLoader.enqueue(request)
	}

	// Nothing is composed until the first request succeeds, so on error this composable shows no
	// image at all.
	if (isLoaded.value) {
		AsyncImage(
			model = thumbnailUrl,
			contentDescription = contentDescription,
			modifier = Modifier
				.width(width)
				.aspectRatio(aspectRatio.value)
				.border(1.dp, GelatinPalette.white8.color, shape = RectangleShape),
			contentScale = ContentScale.Crop,
			colorFilter = if (isTinted) ColorFilter.tint(GelatinPalette.white8.color, BlendMode.SrcIn) else null,
			onState = {
				if (it is AsyncImagePainter.State.Success) {
					// Fires for the displayed image's own load, separately from the first
					// request's listener.
					onImageLoaded()
				}
			},
		)
	}
}
