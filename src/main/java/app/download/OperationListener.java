package app.download;

/**
 * Base type of the listeners an Operation reports to. The callbacks themselves are declared by
 * the subclasses (see DownloadListener).
 */
public abstract class OperationListener {
}
