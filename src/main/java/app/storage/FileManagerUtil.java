/*
 * Builds paths for the per-user download tree on external storage, laid out as external files
 * directory, then user id, then product id, then episode id, and lists and deletes entries in it.
 * getExternalFilesPath feeds getUserStoragePath, which feeds getEpisodePath, and a null at any
 * step comes back as null. listSubContents returns null rather than an empty array when the
 * directory cannot be listed. deleteRecursively, in File and String forms, removes a tree and
 * reports whether every delete succeeded.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import bl.AppLog;

import java.io.File;

import analytics.UserPreferences;

public class FileManagerUtil {

    /**
     * Delete a directory recursively
     */
    public static boolean deleteRecursively(File file) {
        // A null target counts as nothing to delete, so it reports success.
        if (file == null) {
            return true;
        }
        try {
            // If a directory does not exist return true.
            if (!file.exists()) {
                return true;
            }

            // Failures are counted instead of returned at once, so the remaining children are
            // still deleted.
            int failedCount = 0;
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File rec : files) {
                    if (rec.isDirectory()) {
                        if (!deleteRecursively(rec)) {
                            failedCount++;
                        }
                    } else {
                        if (!rec.delete()) {
                            failedCount++;
                        }
                    }
                }
            }

            // Attempt to delete it even if it wasn't listed.
            if (!file.delete()) {
                failedCount++;
            }

            if (failedCount > 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            // Return false if a failure occurs if a file couldn't be listed
            // or deleted.
            return false;
        }
    }

    /**
     * Delete a directory recursively
     */
    public static boolean deleteRecursively(final String path) {
        // Mirrors the File overload, but it recurses through absolute path strings.
        if (path == null) {
            return true;
        }
        try {
            File file = new File(path);
            // If a directory does not exist return true.
            if (!file.exists()) {
                return true;
            }

            int failedCount = 0;
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File rec : files) {
                    if (rec.isDirectory()) {
                        if (!deleteRecursively(rec.getAbsolutePath())) {
                            failedCount++;
                        }
                    } else {
                        if (!rec.delete()) {
                            failedCount++;
                        }
                    }
                }
            }

            // Attempt to delete it even if it wasn't listed.
            if (!file.delete()) {
                failedCount++;
            }

            if (failedCount > 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            // Return false if a failure occurs if a file couldn't be listed
            // or deleted.
            return false;
        }
    }

    /**
     * Returns null when external storage is unavailable. With an empty user id, "testUser" is used
     * as the folder name, so files of signed-out use all go to one folder.
     */
    public static String getUserStoragePath(Context context) {
        String userDataPath = null;
        String appFileRootPath = getExternalFilesPath(context);
        if (TextUtils.isEmpty(appFileRootPath) == false) {
            String userId = UserPreferences.getInstance().getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "testUser";
            }
            userDataPath = appFileRootPath + "/" + userId;
        }

        return userDataPath;
    }

    /**
     * Returns null if the context or either id is missing, or if no storage path exists. For
     * example, ids "12" and "34" give <user root>/12/34.
     */
    public static String getEpisodePath(Context context, String productId, String episodeId) {
        String episodePath = null;

        if (context != null && TextUtils.isEmpty(productId) == false && TextUtils.isEmpty(episodeId) == false) {
            try {
                String userStoragePath = getUserStoragePath(context);

                if (userStoragePath != null) {
                    episodePath = userStoragePath + "/" + productId + "/" + episodeId;
                }
            } catch (NullPointerException e) {
                AppLog.error("FileManagerUtil : getEpisodePath : exception :" + e.getMessage());
            }
        }

        return episodePath;
    }

    public static String getExternalFilesPath(Context context) {
        String extFilePath = null;
        // 모바일의 Storage Type 구분
        if (context != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File userDirectory = context.getExternalFilesDir(null);
            if (userDirectory != null) {
                extFilePath = userDirectory.getAbsolutePath();
            }
        }

        return extFilePath;
    }

    /**
     * listFiles returns null for a path that does not exist or is not a directory, so callers must
     * handle null as well as empty.
     */
    public static File[] listSubContents(String path) {
        File[] subFiles = null;
        try {
            if (TextUtils.isEmpty(path) == false) {
                File file = new File(path);
                subFiles = file.listFiles();
            }
        } catch (Exception e) {
            AppLog.error("FileManagerUtil :  makeSubContentsList exception :" + e.getMessage());
        }
        return subFiles;
    }

    public static File[] listSubContents(File pathDir) {
        File[] subFiles = null;
        try {
            if (pathDir != null) {
                subFiles = pathDir.listFiles();
            }
        } catch (Exception e) {
            AppLog.error("FileManagerUtil :  makeSubContentsList exception :" + e.getMessage());
        }
        return subFiles;
    }
}
