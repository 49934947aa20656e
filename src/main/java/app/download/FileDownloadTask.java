/*
 * Runs one download attempt over HTTP and streams the response body either into a temp file or
 * into memory. It first checks for cancellation, then opens a connection with timeouts. If a kept
 * temp file exists, it sends a Range header so the server can send only the rest. Status codes
 * from 400 to 599 end the attempt early. Otherwise the body is read in chunks, gunzipped if the
 * server still answers with gzip, and progress is reported after each chunk. finishDownload runs
 * only when the attempt is not a retry. The second flag of DownloadResult is set only when an
 * exception ended the attempt.
 */
package app.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import appconfig.AppConfig;
import bl.AppLog;

public class FileDownloadTask extends DownloadRequest {

    /**
     * -1 means no known offset; when positive it replaces the server-reported length as
     * totalBytes, both after the response and after the temp file is measured.
     */
    private long resumeOffset = -1L;

    public FileDownloadTask(String url, String label, DownloadListener listener) {
        super(url, label, listener);
    }

    @Override
    public DownloadResult performRequest() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        ByteArrayOutputStream outStream = null;
        boolean isPartialContent = false;
        boolean isGZipEncoded = false;

        // Checking before any network work means a cancelled request opens no connection.
        if (isCancelRequested()) {
            failWithoutRetry();
            return new DownloadResult(false, false);
        }

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept-Encoding", "identity");

            // The range starts at the current temp length, e.g. a 5000-byte temp file sends
            // "bytes=5000-" to ask for the remainder.
            if (isKeepTemp() && tempFile != null && tempFile.exists()) {
                conn.setRequestProperty("Range", "bytes=" + tempFile.length() + "-");
            }

            if (getContentType() != null) {
                conn.setRequestProperty("Content-Type", getContentType());
            }

            conn.setDoInput(true);

            int response = conn.getResponseCode();
            // Any 4xx or 5xx status fails the attempt without reading the body and returns (false,
            // false).
            if (response >= HttpURLConnection.HTTP_BAD_REQUEST && response < 600) {
                if (tempFile != null) {
                    FirebaseCrashlytics.getInstance().log(String.valueOf(tempFile));
                }
                // Requested range not satisfiable: drop the partial temp file
                if (response == 416 && tempFile != null) {
                    deleteTempFile(false);
                }
                if (!isRetrying()) {
                    finishDownload(false, false);
                }
                return new DownloadResult(false, false);
            }

            if (resumeOffset > 0) {
                totalBytes = resumeOffset;
            } else {
                // getContentLength gives -1 when the length header is absent, which the resume
                // step below leaves unchanged.
                totalBytes = conn.getContentLength();
            }

            // A Content-Range header marks the reply as partial; this decides how deleteTempFile
            // treats the existing temp file, and whether a gzip failure drops it.
            if (conn.getHeaderField("Content-Range") != null) {
                isPartialContent = true;
            }

            isGZipEncoded = "gzip".equals(conn.getContentEncoding());
            if (AppConfig.nonProduction) {
                AppLog.debug("FILE DOWNLOAD URL : " + url.toString());
                for (String str : conn.getHeaderFields().keySet()) {
                    AppLog.debug("FILE DOWNLOAD HEADER FIELDS - " + str + ":" + conn.getHeaderField(str));
                }
            }

            // -1 falls back to 1024 bytes, used for both the stream buffer and the read array.
            if (bufferSize == -1) {
                bufferSize = 1024;
            }

            in = isGZipEncoded ? new GZIPInputStream(conn.getInputStream(), bufferSize) : new BufferedInputStream(conn.getInputStream(), bufferSize);
            long loadedBytes = 0;

            // The body goes to disk only when both file and tempFile are set; otherwise it
            // collects in outStream.
            if (file != null && tempFile != null) {

                AppLog.debugFormat(getClass().getSimpleName(), "file download start");

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }

                deleteTempFile(isPartialContent);

                // Existing temp bytes count as already loaded. E.g. a 5000-byte temp file plus a
                // Content-Length of 3000 gives totalBytes 8000 and loadedBytes 5000.
                if (isKeepTemp() && tempFile != null) {
                    long fileLength = tempFile.length();
                    if (resumeOffset > 0) {
                        totalBytes = resumeOffset;
                    } else if (totalBytes >= 0) {
                        totalBytes = totalBytes + fileLength;
                    }
                    loadedBytes = fileLength;
                }

                // Append mode puts new bytes after the existing temp content.
                out = new FileOutputStream(tempFile, true);
            }

            outStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[bufferSize];

            // An initial report lets the listener see the resumed offset before the first chunk;
            // retries report through task.reportProgress instead.
            if (!isRetrying()) {
                updateProgress(loadedBytes);
            } else {
                task.reportProgress(loadedBytes);
            }

            while (true) {
                int len = in.read(bytes);
                // statusText takes the in-memory buffer's text, which holds the body only when no
                // file was written.
                if (len == -1) {
                    AppLog.debugFormat("DOWNLOAD_LOG", "COMP > " + loadedBytes);
                    statusText = outStream.toString();
                    break;
                }

                // Checked after each read, so the chunk just read is not written on cancel.
                if (isCancelRequested()) {
                    AppLog.debugFormat("DOWNLOAD_LOG", "Cancelled!! > " + loadedBytes);
                    failWithoutRetry();
                    return new DownloadResult(false, false);
                }

                if (out != null) {
                    out.write(bytes, 0, len);
                } else {
                    outStream.write(bytes, 0, len);
                }

                loadedBytes += len;
                if (!isRetrying()) {
                    updateProgress(loadedBytes);
                } else {
                    task.reportProgress(loadedBytes);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("startSyncDownload exception " + (tempFile != null ? tempFile.getPath() : null));
            // An IOException while `in` is still null on a partial gzip reply means the stream
            // never opened, so the temp file is dropped.
            if (e instanceof IOException && in == null && isPartialContent && isGZipEncoded) {
                deleteTempFile(false);
            }
            if (!isRetrying()) {
                finishDownload(false, true);
            }
            return new DownloadResult(false, true);
        } finally {
            // The finally block runs on every return path, including cancel and error returns, so
            // streams are flushed and closed.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                AppLog.recordThrowable(e);
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        // Finish only after the streams are closed and the connection released
        if (!isRetrying()) {
            finishDownload(true, false);
        }
        return new DownloadResult(true, false);
    }
}
