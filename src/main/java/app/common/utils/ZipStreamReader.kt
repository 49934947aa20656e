/*
 * Opens one entry of a zip file on disk as a stream, setting the password first when the archive
 * is encrypted and one is given; any failure is logged and yields null, and the caller must close
 * the stream.
 */
package app.common.utils

import java.io.InputStream
import net.lingala.zip4j.ZipFile
import bl.AppLog

class ZipStreamReader {
    // Opens the entry named like the archive itself (without folder and ".zip")
    fun openZipEntry(filePath: String?, password: String?): InputStream? {
        if (filePath.isNullOrEmpty()) return null
        try {
            val zipFile = ZipFile(filePath)
            if (zipFile.isEncrypted && !password.isNullOrEmpty()) {
                zipFile.setPassword(password.toCharArray())
            }
            // "/data/pack.zip" gives entry "pack"; without ".zip" indexOf is -1 and substring
            // throws into the catch.
            val url = filePath.substring(0, filePath.indexOf(".zip"))
            val headerFileName = url.substring(url.lastIndexOf('/') + 1)
            val fileHeader = zipFile.getFileHeader(headerFileName)
            return zipFile.getInputStream(fileHeader)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
        return null
    }
}
