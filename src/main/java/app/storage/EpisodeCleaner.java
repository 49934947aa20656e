/*
 * Removes downloaded episodes from external storage and resets their download state in the
 * repository to EMPTY. A caller starts a DeleteTask either directly through startDeleteTask or by
 * showing DeleteWaitingDialog, which starts the task when its view is created and offers a cancel
 * button. On a background thread, doInBackground picks targets by task type: every episode entry
 * on disk, entries older than a week, all but the last 20 repository entries, one updated episode,
 * or trial entries stored in preferences. A delete routine then walks the targets, checking the
 * shared cancelled flag before each one. The result returns on the main thread through
 * DeleteListener.onDeleteFinished.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import bl.AppLog;
import app.common.utils.TextUtil;

import app.bookshelf2.ProductEpisodeDownloadFileCachedInfo;

import app.ui.CustomToast;

import app.db.ProductDataRepositoryHolder;

import app.model.DownloadState;

import app.usecase.Constants;

import analytics.UserPreferences;

import res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.res.ThemeRes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodeCleaner
{
    /**
     * NO_TASK means no targets were selected, ABORT means the cancelled flag was seen, ERROR means
     * at least one item failed, and SUCCESS means none failed. Because ABORT is assigned just
     * before the loop breaks, it replaces an ERROR recorded for an earlier item.
     */
    public enum DeleteResult {ERROR, ABORT, SUCCESS, NO_TASK}

    /**
     * Each value selects one branch in doInBackground. DELETE_FILE_UPDATED needs the constructor
     * that takes ids; the dialog path uses the other constructor, so both ids stay 0 and that type
     * ends as NO_TASK.
     */
    public enum DeleteTaskType {
        DELETE_ALL, DELETE_BY_DAY, DELETE_BY_COUNT,DELETE_ALL_AUTO_DELETE_TARGET,
        DELETE_FILE_UPDATED, DELETE_VOLUME_TRIAL_FILE
    }

    /**
     * Invoked from onPostExecute, so it runs on the main thread once per finished task.
     */
    public interface DeleteListener {
        public void onDeleteFinished(DeleteResult result);
    }

    /**
     * Also acts as the task's listener, so it shows the outcome as a toast and closes itself when
     * the task reports back.
     */
    public static class DeleteWaitingDialog extends DialogFragment implements DeleteListener {

        protected TextView messageView;
        protected Button cancelButton;

        DeleteTaskType taskType;
        DeleteTask deleteTask;

        /**
         * The task type goes into the arguments bundle rather than a field, so it is still
         * available after the framework recreates the fragment.
         */
        static DeleteWaitingDialog newInstance(DeleteTaskType taskType) {
            DeleteWaitingDialog dialog = new DeleteWaitingDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task_type", taskType);
            dialog.setArguments(bundle);
            return dialog;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Back presses and outside touches cannot close the dialog; it closes only from
            // onDeleteFinished.
            setCancelable(false);
            setStyle(DialogFragment.STYLE_NO_FRAME, ThemeRes.dialogTheme);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            Bundle argument = getArguments();
            if(argument != null) {
                // If no arguments are present, taskType stays null and is passed to the task as
                // is.
                taskType = (DeleteTaskType)argument.getSerializable("task_type");
            }
            View view = inflater.inflate(LayoutRes.deleteWaitingDialog, container, false);

            messageView = (TextView)view.findViewById(ResourceIds.messageText);

            cancelButton = (Button)view.findViewById(ResourceIds.cancelButton);
            // Cancelling only raises the flag; the item being deleted still finishes, and the loop
            // stops before the next item with ABORT.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteTask != null) {
                        deleteTask.setCancelled(true);
                    }
                }
            });

            // The activity becomes the task's context for building storage paths.
            deleteTask = new DeleteTask(getActivity(), this);
            deleteTask.execute(taskType);
            return view;
        }

        @Override
        public void onDeleteFinished(DeleteResult result) {
            // By the time the task finishes, the fragment may be detached or its activity closing;
            // then no toast is shown and the dialog is not dismissed.
            FragmentActivity activity = getActivity();
            if(activity != null && activity.isFinishing() == false) {
                if(DeleteResult.ERROR == result) {
                    CustomToast
                            .makeText(activity, activity.getText(StringRes.deleteError), Toast.LENGTH_SHORT)
                            .show();
                } else if(DeleteResult.ABORT == result){
                    CustomToast
                            .makeText(activity, activity.getText(StringRes.deleteAborted), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    CustomToast
                            .makeText(activity, activity.getText(StringRes.deleteCompleted), Toast.LENGTH_SHORT)
                            .show();
                }

                // Allows dismissal after the activity has saved its state, which can happen while
                // the task runs in the background.
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Runs one selection-and-delete pass per execute call. The cancelled flag is set from the UI
     * thread and read in the delete loops before each item.
     */
    private static class DeleteTask extends AsyncTask<DeleteTaskType, Void, DeleteResult> {

        Context context;
        DeleteListener listener;
        boolean cancelled;

        /**
         * Used only by DELETE_FILE_UPDATED, and both must be positive.
         */
        long productId = 0;
        /**
         * Both ids are left at 0 by the two-argument constructor, which fails the positive check
         * in doInBackground.
         */
        long episodeId = 0;

        public DeleteTask(Context context, DeleteListener listener) {

            this.context = context;
            this.listener = listener;
            cancelled = false;
        }

        public DeleteTask(Context context, DeleteListener listener, long productId, long episodeId) {

            this.context = context;
            this.listener = listener;
            cancelled = false;
            this.episodeId = episodeId;
            this.productId = productId;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * For each episode, its repository state is reset before its directory is removed. If the
         * reset throws, that item's files are kept, ERROR is recorded and the loop moves on. A
         * null path from getEpisodePath counts as nothing to delete, because
         * deleteRecursively(String) returns true for null.
         */
        private DeleteResult deleteEpisodeList(List<ProductEpisodeDownloadFileCachedInfo> targetList) {

            DeleteResult result = DeleteResult.SUCCESS;

            if(targetList == null || targetList.size() == 0) {
                return DeleteResult.NO_TASK;
            }

            for(ProductEpisodeDownloadFileCachedInfo cachedInfo : targetList) {

                if(cancelled)
                {
                    result = DeleteResult.ABORT;
                    break;
                }

                try
                {
                    ProductDataRepositoryHolder.getRepository().setEpisodeState(cachedInfo.getProductId(), cachedInfo.getProductEpisodeId(), DownloadState.EMPTY);
                }
                catch (Exception e)
                {
                    result = DeleteResult.ERROR;
                    continue;
                }
                String path = FileManagerUtil.getEpisodePath(context, String.valueOf(cachedInfo.getProductId()), String.valueOf(cachedInfo.getProductEpisodeId()));

                if(FileManagerUtil.deleteRecursively(path) == false) {
                    result = DeleteResult.ERROR;
                }
            }



            return result;
        }

        /**
         * Each file is an episode entry under a product directory. Its last path segment is parsed
         * as the episode id and looked up in cachedInfoMap, which is keyed by episode id only.
         * Matched entries are reset and removed from the map, so after the loop the map holds
         * repository entries that had no file on disk, and those are reset as well unless the task
         * was cancelled.
         */
        private DeleteResult deleteFilesByPath(List<File> targetList, Map<Long, ProductEpisodeDownloadFileCachedInfo> cachedInfoMap) {

            DeleteResult result = DeleteResult.SUCCESS;

            if(targetList == null || targetList.size() == 0) {
                return DeleteResult.NO_TASK;
            }
            for(File file : targetList) {

                if(cancelled)
                {
                    result = DeleteResult.ABORT;
                    break;
                }

                try
                {
                    String[] convert = file.getAbsolutePath().split("/");

                    // For a path such as /root/user/12/34, the split gives a trailing segment
                    // "34", which becomes key 34L.
                    if(convert != null && convert.length > 2) {
                        // convert[convert.length - 2] --> productId
                        String episodeId = convert[convert.length - 1];

                        if(TextUtils.isEmpty(episodeId) == false && cachedInfoMap != null) {
                            try {
                                Long eidLong = Long.valueOf(episodeId);
                                ProductEpisodeDownloadFileCachedInfo cachedInfo = cachedInfoMap.get(eidLong);

                                if(cachedInfo != null) {
                                    ProductDataRepositoryHolder.getRepository().setEpisodeState(cachedInfo.getProductId(), cachedInfo.getProductEpisodeId(), DownloadState.EMPTY);

                                    cachedInfoMap.remove(eidLong);
                                }

                            } catch (NumberFormatException nfe) {
                                result = DeleteResult.ERROR;
                                AppLog.error("test deleteProductWithPathList exception:" + nfe.getMessage());
                                continue;
                            }
                        }
                    }

                }
                catch (Exception e)
                {
                    result = DeleteResult.ERROR;
                    AppLog.error("test deleteProductWithPathList exception:" + e.getMessage());
                    continue;
                }


                // The entry is deleted whether or not a cached entry matched it.
                if(FileManagerUtil.deleteRecursively(file) == false) {
                    result = DeleteResult.ERROR;
                }
            }

            // Reset the state of cached entries whose files were not found on disk
            if(cancelled == false && cachedInfoMap != null && cachedInfoMap.size() > 0) {

                // These resets run only for entries never matched by a file. A failure marks ERROR
                // but does not stop the loop.
                for(Map.Entry<Long, ProductEpisodeDownloadFileCachedInfo> entry : cachedInfoMap.entrySet()) {

                    if(entry != null) {
                        ProductEpisodeDownloadFileCachedInfo info = entry.getValue();
                        if(info != null) {
                            try
                            {
                                ProductDataRepositoryHolder.getRepository().setEpisodeState(info.getProductId(), info.getProductEpisodeId(), DownloadState.EMPTY);
                            }
                            catch (Exception e)
                            {
                                result = DeleteResult.ERROR;

                            }

                        }
                    }
                }
            }

            return result;
        }

        /**
         * Unlike deleteEpisodeList, this removes only the directories and leaves the repository
         * state alone.
         */
        private DeleteResult deleteVolumeTrialEpisodeList(List<ProductEpisodeDownloadFileCachedInfo> targetList) {

            AppLog.debug("!!!!! deleteVolumeTrialEpisodeList !!!!!");
            DeleteResult result = DeleteResult.SUCCESS;

            if(targetList == null || targetList.size() == 0) {
                return DeleteResult.NO_TASK;
            }

            for(ProductEpisodeDownloadFileCachedInfo cachedInfo : targetList) {

                if(cancelled)
                {
                    result = DeleteResult.ABORT;
                    break;
                }

                String path = FileManagerUtil.getEpisodePath(context, String.valueOf(cachedInfo.getProductId()), String.valueOf(cachedInfo.getProductEpisodeId()));

                if(FileManagerUtil.deleteRecursively(path) == false) {
                    result = DeleteResult.ERROR;
                }
            }

            // The stored list is cleared after the loop even on ABORT or ERROR, so entries not yet
            // reached drop out of the list while their files remain.
            UserPreferences.getInstance().clearVolumeTrialCachedFileList();

            return result;
        }

        private List<File> getEpisodeFiles() {
            return EpisodeCleaner.getAllEpisodeFiles(context);
        }

        /**
         * Selects from the front of the list and keeps the last 20. For example, with 25 entries
         * the deleteCount is 5 and indexes 0 to 4 are chosen; with 20 or fewer the list comes back
         * empty.
         */
        private List<ProductEpisodeDownloadFileCachedInfo> selectEpisodesByCount(List<ProductEpisodeDownloadFileCachedInfo> allEpisodes) {

            List<ProductEpisodeDownloadFileCachedInfo> targetList = new ArrayList<ProductEpisodeDownloadFileCachedInfo>();

            if (allEpisodes == null || allEpisodes.size() <= 0)
            {
                return targetList;
            }

            int candidateSize = allEpisodes.size();
            AppLog.debug("test : getDeleteEpisodesByCountList : candidateSize:" + candidateSize + ", MAX_EPISODE_COUNT:20");
            // Select every entry except the last 20
            if(candidateSize > 20) {
                int deleteCount = candidateSize - 20;
                for(int index = 0; index < deleteCount; index++) {
                    targetList.add(allEpisodes.get(index));
                }
            }

            return targetList;
        }

        /**
         * An entry is selected when its date is at or before now minus 604800000 ms, which is 7 ×
         * 24 × 60 × 60 × 1000. Entries with no date or an unparseable date are never selected.
         */
        private List<ProductEpisodeDownloadFileCachedInfo> selectEpisodesByAge(List<ProductEpisodeDownloadFileCachedInfo> allEpisodes)
        {
            List<ProductEpisodeDownloadFileCachedInfo> targetList = new ArrayList<ProductEpisodeDownloadFileCachedInfo>();

            if (allEpisodes == null || allEpisodes.size() <= 0)
            {
                return targetList;
            }

            // One week ago
            long diffMillis = System.currentTimeMillis() - 604800000L;

            for (ProductEpisodeDownloadFileCachedInfo episode : allEpisodes)
            {
                Date productDate = getEpisodeDate(episode.getProductId(), episode.getProductEpisodeId());
                if (productDate != null && productDate.getTime() <= diffMillis) {
                    targetList.add(episode);
                }
            }

            return targetList;
        }

        public static ArrayList<ProductEpisodeDownloadFileCachedInfo> loadAllEpisodes() {

            ArrayList<ProductEpisodeDownloadFileCachedInfo> episodeList = ProductDataRepositoryHolder.getRepository().getProductEpisodes();

            return episodeList;
        }

        /**
         * Builds a new info object from the given ids only when the repository reports the pair,
         * otherwise returns null.
         */
        private ProductEpisodeDownloadFileCachedInfo findEpisode(long productId, long episodeId) {
            ProductEpisodeDownloadFileCachedInfo episode = null;
            boolean isProductEpisodeIdExist = ProductDataRepositoryHolder.getRepository().hasEpisode(productId, episodeId);
            if (isProductEpisodeIdExist)
            {
                episode = new ProductEpisodeDownloadFileCachedInfo(productId, episodeId);
            }

            return episode;
        }

        /**
         * Keys are episode ids alone, so if two products share an episode id, the entry put later
         * replaces the earlier one.
         */
        private Map<Long, ProductEpisodeDownloadFileCachedInfo> mapEpisodesById() {

            Map<Long, ProductEpisodeDownloadFileCachedInfo> episodeMap = new HashMap<>();
            List<ProductEpisodeDownloadFileCachedInfo> episodeList = loadAllEpisodes();

            for(ProductEpisodeDownloadFileCachedInfo info : episodeList) {
                episodeMap.put(info.getProductEpisodeId(), info);
            }

            return episodeMap;
        }

        @Override
        protected DeleteResult doInBackground(DeleteTaskType... params) {

            // Only the first parameter is used; execute is always given a single type in this
            // class.
            DeleteTaskType taskType = params[0];
            List<ProductEpisodeDownloadFileCachedInfo> targets = null;

            List<File> deleteTargets = null;
            DeleteResult result = null;

            // DELETE_ALL starts from the files on disk rather than the repository list, so files
            // unknown to the repository are removed too, and unmatched repository entries are
            // reset afterwards.
            if(taskType == DeleteTaskType.DELETE_ALL)
            {
                deleteTargets = getEpisodeFiles();
                Map<Long, ProductEpisodeDownloadFileCachedInfo> cacheInfo = mapEpisodesById();
                return deleteFilesByPath(deleteTargets, cacheInfo);
            }
            else
            {

                List<ProductEpisodeDownloadFileCachedInfo> allEpisodeList = loadAllEpisodes();

                if(taskType == DeleteTaskType.DELETE_BY_DAY)
                {

                    targets = selectEpisodesByAge(allEpisodeList);

                } else if(taskType == DeleteTaskType.DELETE_BY_COUNT)
                {

                    targets = selectEpisodesByCount(allEpisodeList);

                } else if(taskType == DeleteTaskType.DELETE_ALL_AUTO_DELETE_TARGET) {

                    targets = new ArrayList<ProductEpisodeDownloadFileCachedInfo>();

                    // The count-selected entries are the same objects held in allEpisodeList, so
                    // removing them keeps the age-based pass from choosing them a second time.
                    // Note that this modifies the list returned by the repository.
                    List<ProductEpisodeDownloadFileCachedInfo> episodesByCount = selectEpisodesByCount(allEpisodeList);
                    for(ProductEpisodeDownloadFileCachedInfo fileInfo : episodesByCount)
                    {
                        allEpisodeList.remove(fileInfo);
                    }
                    List<ProductEpisodeDownloadFileCachedInfo> episodesByTime = selectEpisodesByAge(allEpisodeList);

                    targets.addAll(episodesByCount);
                    targets.addAll(episodesByTime);
                } else if(taskType == DeleteTaskType.DELETE_FILE_UPDATED){

                    // If either id is not positive or the repository lacks the pair, targets stays
                    // null and the result is NO_TASK.
                    if(productId > 0L && episodeId > 0L) {

                        ProductEpisodeDownloadFileCachedInfo findEpisode = findEpisode(productId, episodeId);

                        if(findEpisode != null) {

                            targets = new ArrayList<ProductEpisodeDownloadFileCachedInfo>();
                            targets.add(findEpisode);
                        }
                    }
                }
                else if(taskType == DeleteTaskType.DELETE_VOLUME_TRIAL_FILE){
                    targets = new ArrayList<ProductEpisodeDownloadFileCachedInfo>();

                    // The try surrounds the whole loop, so an entry that does not parse, such as
                    // one without "@" or with a non-numeric part, stops parsing of the rest.
                    // Entries parsed before it are still deleted. For example, "12@34" yields
                    // product 12 and episode 34.
                    try{
                        // Entries are stored as "productId@episodeId"
                        ArrayList<String> volumeTrialCachedFileList = UserPreferences.getInstance().getVolumeTrialCachedFileList();
                        if(volumeTrialCachedFileList != null && volumeTrialCachedFileList.size() > 0){
                            for (String episodeInfo : volumeTrialCachedFileList) {
                                if(TextUtil.isBlankOrNullString(episodeInfo) == false){
                                    String[] split = episodeInfo.split("@");
                                    if(split != null){
                                        String productIdString = split[0];
                                        if(productIdString != null){
                                            String productEpisodeIdString = split[1];
                                            if(productEpisodeIdString != null){
                                                long productId = Long.parseLong(productIdString);
                                                long productEpisodeId = Long.parseLong(productEpisodeIdString);
                                                targets.add(new ProductEpisodeDownloadFileCachedInfo(productId, productEpisodeId));
                                            }

                                        }
                                    }

                                }

                            }
                        }
                    }catch (Exception e) {
                        AppLog.recordThrowable(e);
                    }

                }


                // Trial targets use their own routine, which skips repository resets and clears
                // the stored list.
                if(targets != null && targets.size() > 0) {

                    if(taskType == DeleteTaskType.DELETE_VOLUME_TRIAL_FILE){
                        result = deleteVolumeTrialEpisodeList(targets);
                    }
                    else {
                        result = deleteEpisodeList(targets);
                    }
                } else {
                    result = DeleteResult.NO_TASK;
                }
            }

            return result;
        }

        /**
         * Returns null when the repository text is blank or does not parse with
         * Constants.DATE_FORMAT, and that keeps the episode out of age-based selection.
         */
        public Date getEpisodeDate(Long productId, Long episodeId) {
            String createdAt = ProductDataRepositoryHolder.getRepository().getEpisodeText(productId, episodeId);

            if (TextUtil.isBlankOrNullString(createdAt) == false)
            {
                try
                {
                    // A new formatter is built on each call instead of sharing one across calls.
                    SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);

                    return sdf.parse(createdAt);

                }
                catch (Exception e)
                {
                    AppLog.recordThrowable(e);
                    return null;
                }

            }
            return null;

        }

        @Override
        protected void onPostExecute(DeleteResult result) {

            super.onPostExecute(result);

            AppLog.debug("test : Delete onPostExecute : result:" + result.name());

            // The task can be started without a listener, in which case the result is only logged.
            if(listener != null) {
                listener.onDeleteFinished(result);
            }
        }
    }

    /**
     * Fire and forget: the listener is the only way to learn the outcome.
     */
    public static void startDeleteTask(Context context, DeleteTaskType taskType, DeleteListener listener) {

        new DeleteTask(context, listener).execute(taskType);
    }

    /**
     * The ids apply only to DELETE_FILE_UPDATED; other types ignore them.
     */
    public static void startDeleteTask(Context context, DeleteTaskType taskType, long productId, long episodeId, DeleteListener listener) {

        new DeleteTask(context, listener, productId, episodeId).execute(taskType);
    }

    public static void showWaitingDialog(FragmentActivity activity, DeleteTaskType taskType) {

        // No dialog is shown for a null or finishing activity, and in that case no deletion starts
        // either.
        if(activity != null && activity.isFinishing() == false) {
            DeleteWaitingDialog.newInstance(taskType).show(activity.getSupportFragmentManager(), "Delete_Waiting_Dialog");
        }
    }

    /**
     * Walks two levels: the product directories under the user storage root, then the episode
     * entries inside each. Non-directory entries at the top level are skipped. Returns null when
     * the root lists nothing, but an empty list when product directories exist and are empty;
     * deleteFilesByPath treats both as NO_TASK.
     */
    public static List<File> getAllEpisodeFiles(Context ctx) {
        List<File> episodeDirFiles = getEpisodeDirFiles(ctx);

        if(episodeDirFiles != null && episodeDirFiles.size() > 0) {

            List<File> allEpisodeFiles = new ArrayList<>();

            for(File episodeDir : episodeDirFiles) {

                if(episodeDir != null && episodeDir.isDirectory()) {

                    File[] subFiles = FileManagerUtil.listSubContents(episodeDir);

                    if(subFiles != null && subFiles.length > 0) {

                        for(File subfile : subFiles) {
                            allEpisodeFiles.add(subfile);
                        }
                    }
                }
            }

            return allEpisodeFiles;
        }

        return null;
    }

    /**
     * Copies the array from listSubContents into a list, or returns null if the user storage path
     * is unavailable, missing or empty.
     */
    public static List<File> getEpisodeDirFiles(Context ctx) {
        File[] subFiles = null;
        subFiles = FileManagerUtil.listSubContents(FileManagerUtil.getUserStoragePath(ctx));

        if(subFiles != null && subFiles.length > 0)
        {
            List<File> results = new ArrayList<>();
            for(File sub : subFiles)
            {
                results.add(sub);
            }
            return results;
        }
        return null;
    }
}
