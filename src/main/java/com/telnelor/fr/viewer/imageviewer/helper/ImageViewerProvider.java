/*
 * Serves book page images to other components through openFile. The decoded URI path is used
 * twice: its second-to-last segment is looked up as an episode id to find the book's download
 * directory, and the whole path is the file name handed to openZipStream. openPipe opens the image
 * stream and hands the write end of a pipe to a StreamCopyThread, returning the read end at once.
 * When the zip reader yields nothing, openZipStream only logs details of the file on disk, deletes
 * it and returns null, which openFile turns into FileNotFoundException.
 */
package com.telnelor.fr.viewer.imageviewer.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bl.AppLog;
import app.common.utils.ZipStreamReader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnelor.fr.application.AppGlobalApplication;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageViewerProvider extends ContentProvider {

    /**
     * Single reader shared by every openFile call on this provider instance; openZipStream asks it
     * first on each request.
     */
    private final ZipStreamReader imageCache = new ZipStreamReader();

    /**
     * Copies source into sink on its own thread in 2048-byte chunks, so openPipe can hand back the
     * read end before any data is written. The finally block closes source and sink even when
     * copying fails.
     */
    static class StreamCopyThread extends Thread {
        InputStream source;
        OutputStream sink;

        StreamCopyThread(InputStream source, OutputStream sink) {
            this.source = source;
            this.sink = sink;
        }

        @Override
        public void run() {
            final byte[] buffer = new byte[2048];
            try {
                // Closing sink after the loop is what lets the reader of the pipe see end of data.
                for (int n; ((n = source.read(buffer)) > 0);) {
                    sink.write(buffer, 0, n);
                }
                source.close();
                sink.flush();
                sink.close();
            } catch (IOException e) {
                AppLog.recordThrowable(e);
            } finally {
                try {
                    source.close();
                } catch (IOException e) {
                    AppLog.recordThrowable(e);
                }
                try {
                    sink.close();
                } catch (IOException e) {
                    AppLog.recordThrowable(e);
                }
            }
        }
    }

    /**
     * resolve book path
     * @return book path (download unit path)
     */
    private String resolveBookPath(String encodedPath) {
        try {
            // Example: a decoded path "/x/42/page.jpg" splits into "", "x", "42" and "page.jpg",
            // so "42" is taken as the episode id. A path with fewer than two segments, a
            // non-numeric id or any failure in the lookup chain ends in the catch and gives null.
            String[] segments = encodedPath.split("/",0);
            String bookIdText = segments[segments.length-2];
            return AppGlobalApplication
                    .findEpisodeById(Long.valueOf(bookIdText))
                    .getDownloadUnit()
                    .getPath();
        }
        catch(Exception e) {
            AppLog.recordThrowable(e);
            return null;
        }
    }

    /**
     * create descriptor for URI
     */
    private ParcelFileDescriptor createDescriptorForUri(Uri uri) {
        String encodedPath = Uri.decode(uri.getEncodedPath());
        return openPipe(encodedPath,resolveBookPath(encodedPath));
    }

    /**
     * open pipe
     */
    ParcelFileDescriptor openPipe(String fileName, String bookPath) {
        try {
            // pipe[0] is the read end returned to the caller; pipe[1] is the write end fed by the
            // copy thread.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            InputStream is = openZipStream(fileName,bookPath);
            // Both ends are closed before returning null so no descriptor is left open; openFile
            // then reports FileNotFoundException.
            if(is == null) {
                pipe[0].close();
                pipe[1].close();
                return null;
            }
            // AutoCloseOutputStream closes pipe[1] when the thread closes the stream, and the
            // thread keeps running after openPipe has returned.
            new StreamCopyThread(
                    is,
                    new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])
            ).start();
            return pipe[0];
        } catch (IOException e) {
            // A failure to create the pipe is not logged and also ends as null.
            return null;
        }
    }

    public InputStream openZipStream(String fileName, String bookPath) {
        // A non-null stream from the reader is returned as is; everything below runs only when it
        // returned null.
        InputStream ret = imageCache.openZipEntry(fileName,bookPath);
        if(ret != null) {
            return ret;
        } else {
            File cachedFile = null;
            try {
                FirebaseCrashlytics.getInstance().log("getZipInputStream exception : " + fileName);
                File candidate = new File(fileName);
                // A null bookPath fails this check too, so in that case nothing is read or
                // deleted.
                if (!isInsideDirectory(candidate, bookPath)) {
                    return null;
                }
                // Set only after the containment check, so the finally block never deletes a file
                // outside the book directory.
                cachedFile = candidate;

                FirebaseCrashlytics.getInstance().log("length : " + cachedFile.length());
                FirebaseCrashlytics.getInstance().log("exists : " + cachedFile.exists());

                if(cachedFile.exists()) {

                    StringBuilder hexbuilder   = new StringBuilder();
                    StringBuilder textBuilder   = new StringBuilder();

                    int MAXBUFSIZE = 10240;
                    boolean catchTag = false;
                    DataInputStream in =
                            new DataInputStream(
                                    new BufferedInputStream( new FileInputStream(cachedFile),
                                            MAXBUFSIZE));


                    // 최대 MAXBUFSIZE 바이트를 hex로 기록, 첫 바이트가 '<'이면 텍스트로도 기록
                    int readByte = 0;
                    try {
                    // i counts from 0, so the break at i == 10239 stops after exactly 10240 bytes,
                    // each logged as two hex digits.
                    for(int i = 0; (readByte = in.read()) != -1;i++) {

                        if(i == 0 && (readByte == 0x3C)){
                            catchTag = true;
                        }

                        hexbuilder.append(String.format("%02X",readByte));
                        if(catchTag)
                            textBuilder.append(String.format("%c",readByte));

                        if(i >= MAXBUFSIZE - 1) {

                            break;
                        }
                    }
                    } finally {
                        in.close();
                    }

                    if(hexbuilder.length() > 0 )
                        FirebaseCrashlytics.getInstance().log("hex : " + hexbuilder.toString());
                    if(textBuilder.length() > 0)
                        FirebaseCrashlytics.getInstance().log("text : " + textBuilder.toString());
                }
                // 파일 포멧 체크
                // 바이너리 파일이 아닌 경우 비정상적인 데이터 표시

            }
            catch(Exception e) {
                // Any failure while inspecting the file is only logged, and the method still
                // returns null.
                FirebaseCrashlytics.getInstance().log("inner exception:"+e.getMessage());

            }
            finally {
                // TODO : 캐시 삭제 대신... 낙오(만료) 정책 추가하면?
                if(cachedFile != null) {
                    // 한번만 사용하고 끝나는 파일
                    cachedFile.delete();
                }
            }
        }

        // Reached whenever the zip reader gave nothing, whether or not the file existed.
        return null;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The separator is
     * appended so a sibling sharing the prefix fails: with base "/d/book", "/d/book2/a.jpg" fails
     * while "/d/book/a.jpg" passes. The base directory itself also fails, and any IOException
     * gives false.
     */
    private static boolean isInsideDirectory(File file, String basePath) {
        if (basePath == null) {
            return false;
        }
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only openFile does any work; delete, update, insert, query and getType return 0 or null
     * without touching data.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // mode is not examined; every request gets the read end of a pipe.
        ParcelFileDescriptor descriptor = createDescriptorForUri(uri);
        if(descriptor == null) {
            throw new FileNotFoundException();
        }
        return descriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
