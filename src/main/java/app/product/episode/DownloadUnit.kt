package app.product.episode

/**
 * Where a downloaded episode's files are kept on the device (read by the image viewer's provider).
 */
class DownloadUnit(val path: String)
