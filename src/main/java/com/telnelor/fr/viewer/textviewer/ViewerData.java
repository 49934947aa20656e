package com.telnelor.fr.viewer.textviewer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipInputStream;

import app.product.episode.ProductEpisodeVO;
import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;
import model.ViewerProgress;

/**
 * A text episode as the text viewer lays it out: the text of its page files in page order (each
 * file a zip like an image page, its one entry holding the page's UTF-8 text) and its reading
 * progress.
 */
public class ViewerData {

    private final ProductEpisodeVO episode;
    private final StringBuilder pageSource = new StringBuilder();
    private final ViewerProgress progress = new ViewerProgress();

    /** Reads every page file; the network runs off the calling thread, which waits for the whole text. */
    public ViewerData(ProductEpisodeVO episode) throws Exception {
        this.episode = episode;
        List<ProductEpisodePageDownloadData> pages = episode.getAccessPermissionData().getProductEpisodePageDownloadDataList();
        ExecutorService reader = Executors.newSingleThreadExecutor();
        Future<Object> pagesRead = reader.submit(() -> {
            for (ProductEpisodePageDownloadData page : pages) {
                pageSource.append(readPage(page.getImageUrl()));
            }
            return null;
        });
        reader.shutdown();
        pagesRead.get();
    }

    private static String readPage(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            if (zip.getNextEntry() != null) {
                for (int read; (read = zip.read(buffer)) > 0; ) {
                    text.write(buffer, 0, read);
                }
            }
            return text.toString(StandardCharsets.UTF_8.name());
        } finally {
            conn.disconnect();
        }
    }

    public ProductEpisodeVO getEpisode() {
        return episode;
    }

    public CharSequence getPageSource() {
        return pageSource;
    }

    public void setTotalPageCount(int totalPageCount) {
        progress.totalPageCount = totalPageCount;
    }

    public ViewerProgress getProgress() {
        return progress;
    }
}
