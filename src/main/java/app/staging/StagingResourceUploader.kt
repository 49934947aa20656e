package app.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import java.io.File
import java.io.FileNotFoundException
import com.facebook.internal.Utility

/**
 * [StagingResourceUploader] builds Graph Requests that upload images as staging resources
 * ("me/staging_resources").
 */
object StagingResourceUploader {
    /**
     * Creates a staging resource GraphRequest from a Uri.
     *
     * **Note**: only file:// and content:// Uris are valid. Any other Uri, like http:// or
     * https://, throws a [FacebookException].
     *
     * @param accessToken The accessToken to use.
     * @param imageUri The Uri of the resource to be uploaded.
     * @param callback The callback that receives the response of the request.
     * @return The resulting GraphRequest.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Assigned only on the content branch; the file branch delegates to stageFile and never
        // builds it here.
        val parameters: Bundle
        val imagePath = imageUri.path
        // Utility.isFileUri: file:// Uri check, Utility.isContentUri: content:// Uri check
        if (!Utility.isFileUri(imageUri) || imagePath == null) {
            // Reached when the first check fails or the Uri has no path, so a Uri passing that
            // check with a null path also lands here.
            if (Utility.isContentUri(imageUri)) {
                parameters = Bundle(1)
                // The MIME type is always "image/png", whatever the Uri actually points to.
                val attachment = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
                parameters.putParcelable("file", attachment)
                // Only builds the request; nothing is sent until the caller executes it.
                return GraphRequest(
                    accessToken,
                    "me/staging_resources",
                    parameters,
                    HttpMethod.POST,
                    callback
                )
            } else {
                throw FacebookException("The image Uri must be either a file:// or content:// Uri")
            }
        }
        // Reached only when the first check passes and the path is non-null.
        return stageFile(accessToken, File(imagePath), callback)
    }

    /**
     * Creates a staging resource GraphRequest that uploads a specific image file, opened read-only.
     *
     * @param accessToken The accessToken to use.
     * @param file The file to be uploaded.
     * @param callback The callback that receives the response of the request.
     * @return The resulting GraphRequest.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened. This method never closes
        // the descriptor; the request holds it.
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val parameters = Bundle(1)
        val attachment = GraphRequest.ParcelableResourceWithMimeType(fd, "image/png")
        parameters.putParcelable("file", attachment)
        return GraphRequest(accessToken, "me/staging_resources", parameters, HttpMethod.POST, callback)
    }
}
