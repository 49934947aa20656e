/*
 * Fetches the main-screen popups from the server once, queues them, and shows them one at a time
 * as dialogs over the current activity. setActivity and onResume call checkAndShow, which starts
 * the fetch while nothing is queued; the parsed reply is stored and checkAndShow runs again.
 * showNextPopup shows the head of the queue as a CampaignPopup or UpdatePopup, skipping suppressed
 * popups and updates that are not newer than the installed version. Closing a dialog saves the
 * checkbox choice in a PopupUserInfo kept as JSON in UserPreferences, then shows the next popup
 * after a delay.
 */
package analytics;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.ProductIdParser;
import app.common.utils.GsonJsonParser;
import app.common.utils.ImageLoaderKt;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.model2.HomeSection;
import app.model2.SectionTypes;
import network.ApiClient;
import app.prompt.PromptFrequency;
import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.res.ThemeRes;
import app.usecase.Constants;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.data.entities.popup.PopupAdapter;
import com.telnelor.fr.data.entities.popup.PopupCampaign;
import com.telnelor.fr.data.entities.popup.PopupList;
import com.telnelor.fr.data.entities.popup.PopupUpdate;
import com.telnelor.fr.data.entities.popup.PopupUpdateInfo;
import com.telnelor.fr.data.entities.popup.PopupUserInfo;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lifecycle.Disposable;

import org.json.JSONObject;

import tracking.ActionType;
import tracking.EndPoint;
import tracking.StartPoint;

// 메인 팝업 관리
public class PopupManager implements Disposable {
    static volatile PopupManager instance;
    private PopupUserInfo userInfo;
    /**
     * Set once the request is issued and never cleared here, so the popups are fetched at most
     * once per manager. After a failed request, pendingPopups stays null and nothing is shown.
     */
    private boolean requestSent = false;
    /**
     * Becomes true on the first onResume; until then, checkAndShow loads popups but shows nothing.
     */
    private boolean started = false;
    /**
     * False until the first dialog appears; every later dialog plays the enter animation in
     * show().
     */
    private boolean dialogShowing = false;
    private Activity activity;
    /**
     * Queue of popups still to show. Null means not loaded yet, which makes checkAndShow call
     * fetchPopups.
     */
    private PopupList pendingPopups;
    /**
     * The BasePopup currently on screen. It is set at the end of its show() and cleared when it is
     * dismissed or hidden.
     */
    private PopupCallback callback;
    /**
     * Two times count as the same day when this format turns them into the same string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMAT);

    private PopupManager() {
        loadOrCreateUserInfo();
    }

    // 팝업 로드
    private synchronized void fetchPopups(final Runnable onLoaded) {
        if(requestSent) {
            return;
        }

        // The listener runs the parse in a PopupLoadTask, which later calls onLoaded on the main
        // thread. An error is only logged, so onLoaded never runs for that request.
        ApiClient.getInstance().getPopupMain(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                new PopupLoadTask(onLoaded).execute(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.recordThrowable(error);
            }
        });
        // Set inside this synchronized method, so a second caller sees it and sends no duplicate
        // request.
        requestSent = true;
    }

    // 팝업 정보 업데이트
    private synchronized void saveUserInfo() {
        // The whole record is serialized each time, so every change to userInfo must be followed
        // by this call to survive a restart.
        GsonJsonParser j = new GsonJsonParser();
        UserPreferences.getInstance().setPopupUserInfoJson(j.toJson(userInfo, kotlin.jvm.JvmClassMappingKt.getKotlinClass(PopupUserInfo.class)));
    }

    // 생성된 팝업 입력
    private synchronized void setPendingPopups(PopupList popupList) {
        // The first list stored wins; any later list is ignored while the queue is non-null.
        if(pendingPopups != null) {
            return;
        }
        pendingPopups = popupList;
    }

    /**
     * Weights each dotted part by 256 to the power (3 - index), so "1.2.3" gives 1*16777216 +
     * 2*65536 + 3*256 = 16908056. A part that is not a number throws NumberFormatException, which
     * isNewerVersion catches.
     */
    private long versionToNumber(String version) {
        String[] values = version.split("\\.");
        long result = 0;

        for(int i=0; i<values.length; i++) {
            result += Integer.parseInt(values[i].trim()) * Math.pow(256, 3-i);
        }

        return result;
    }

    /**
     * Makes the tracked dialog's window visible again; does nothing when no dialog is tracked.
     */
    private void invokeCallbackShow() {
            if (callback == null) return;
        callback.showPopup();
    }

    // 프로모션 팝업 표시
    private boolean showCampaign(PopupCampaign campaign) {
        // 최근에 표시한 팝업이면 무시
        if (isPopupSuppressed(campaign.getId())) return false;

        // Returning false lets showNextPopup drop this campaign and try the next popup.
        new CampaignPopup(campaign).show();
        return true;
    }

    /**
     * Removes the head of the queue before trying it, so each popup is considered only once. When
     * a popup is skipped, the method recurses until one is shown or the queue is empty. For a
     * queue of [update already installed, campaign], the update is removed and rejected, and the
     * recursion shows the campaign.
     */
    private synchronized void showNextPopup() {
        try {
            // With no activity, or one that is closing, the queue is left untouched for a later
            // call.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (pendingPopups == null || pendingPopups.getPopups().size() < 1) {
                return;
            }

            // 맨 앞 팝업
            PopupUpdateInfo popup = pendingPopups.getPopups().remove(0);

            // A popup of neither type is dropped and the next one is tried.
            if (popup instanceof PopupCampaign) {
                if (showCampaign((PopupCampaign)popup))
                {
                    return;
                }
            }

            if (popup instanceof PopupUpdate) {
                if (showUpdate((PopupUpdate)popup))
                {
                    return;
                }
            }

            showNextPopup();
        }
        catch (Exception ex)
        {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * Order matters: load first, then wait for onResume and an activity, then re-show a tracked
     * dialog rather than take a new one. That last step keeps a second dialog from stacking on a
     * resume. An exception in these checks is logged and still falls through to showNextPopup.
     */
    private synchronized void checkAndShow() {
        try {
            if (pendingPopups == null) {
                // After the load, the Runnable re-enters checkAndShow, so a popup can appear as
                // soon as the reply arrives if the activity is already resumed.
                fetchPopups(new Runnable() {
                    @Override
                    public void run() {
                        checkAndShow();
                    }
                });
                return;
            }

            if (!started || activity == null) {
                return;
            }

            if (callback != null) {
                invokeCallbackShow();
                return;
            }
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }

        showNextPopup();
    }

    // 업데이트 팝업 표시
    private boolean showUpdate(PopupUpdate popup) {
        // 최근에 표시한 팝업이면 무시
        if (isPopupSuppressed(popup.getId())) return false;

        // 현재 버전을 구함
        String currentVersionName = DeviceInfo.getInstance().getVersionName();

        // 현재 버전보다 앱 버전이 더 높다면 업데이트 표시
        if (!isNewerVersion(currentVersionName, popup.getVersion().getAndroid())) {
            // An update is shown only when the installed version is numerically lower. Installed
            // "1.2.3" (16908056) against "1.3.0" (16973824) shows it; equal versions do not.
            // Returning false lets showNextPopup move on.
            return false;
        }

        (new UpdatePopup(popup)).show();
        return true;
    }

    // 팝업 매니저를 가져옴
    public static PopupManager getInstance() {
        // Double-checked locking over the volatile field. A new instance registers with the
        // application's disposables so that dispose() can clear it.
        if(PopupManager.instance == null) {
            synchronized (PopupManager.class) {
                if (PopupManager.instance == null) {
                    PopupManager.instance = new PopupManager();
                    AppGlobalApplication.getAppInstance().addDisposable(PopupManager.instance);
                }
            }
        }
        return PopupManager.instance;
    }

    // 보관된 팝업 정보의 복사본을 가져옴
    private synchronized PopupUserInfo loadUserInfo() {
        // An empty stored string returns null so the caller creates a fresh record; otherwise a
        // new object is parsed from the JSON.
        String json_str = UserPreferences.getInstance().getPopupUserInfoJson();
        if(TextUtils.isEmpty(json_str)) {
            return null;
        }
        GsonJsonParser j = new GsonJsonParser();
        return j.fromJsonClass(json_str, PopupUserInfo.class);
    }

    // 팝업 정보를 가져오거나 생성
    private synchronized void loadOrCreateUserInfo() {
        // If parsing throws, the exception is logged and no fresh record is created, leaving
        // userInfo as it was.
        try {
            userInfo = loadUserInfo();
            if (userInfo == null) {
                createUserInfo();
            }
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    // 팝업 정보를 생성
    private synchronized void createUserInfo() {
        // The empty record is saved at once, so the next launch finds it.
        userInfo = new PopupUserInfo();
        saveUserInfo();
    }

    //팝업 정보 사용 여부 확인
    private boolean isPopupSuppressed(long id) {
        // An id missing from the one-day map gives null, which isShownToday treats as not shown.
        return userInfo.getNoMoreDisplayList().contains(id) ||
                isShownToday(userInfo.getOneDayNoDisplayMap().get(id));
    }

    //버전을 비교하여 최신 버전인지 아닌지 확인
    private boolean isNewerVersion(String oldVersion, String newVersion) {
        // Only a strictly lower old version counts. Equal versions or a parse failure return
        // false, so a malformed version never shows the update.
        try {
            long oldVersionNumber = versionToNumber(oldVersion);
            long newVersionNumber = versionToNumber(newVersion);
            if (oldVersionNumber < newVersionNumber) {
                return true;
            }
        }
        catch (Exception ex){
            AppLog.recordThrowable(ex);
        }

        return false;
    }

    //날짜 포맷을 확인하여 현재 호출 상태 확인
    private boolean isShownToday(Long timestamp) {
        // A null timestamp means the popup was never dismissed for the day.
        if (timestamp == null) return false;
        try {
            return dateFormat.format(new Date()).equals(dateFormat.format(new Date(timestamp)));
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
            // A formatting failure counts as shown today, so the popup stays suppressed.
            return true;
        }
    }

    //선택한 화면으로 이동
    private void openMarket(Activity activity) {
        try {
            // A failure to start the market intent, such as no app able to handle it, is only
            // logged.
            activity.startActivity(AppIntents.marketIntent());
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * The stored activity is also the context for every dialog built later. A null activity stops
     * checkAndShow after loading but before anything is shown.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        checkAndShow();
    }

    @Override
    public void dispose() {
        // Only clears the static field; a dialog on screen is not dismissed here.
        PopupManager.instance = null;
    }

    /**
     * hidePopup closes the tracked dialog without saving its checkbox, logging, or moving to the
     * next popup.
     */
    public void hideCurrentPopup() {
        if (callback == null) return;
        callback.hidePopup();
    }

    /**
     * started is never reset in this class, so after the first resume every checkAndShow may show
     * popups.
     */
    public void onResume() {
        started = true;
        checkAndShow();
    }

    /**
     * Implemented by BasePopup, so the manager can hide or re-show whichever dialog is tracked in
     * callback.
     */
    interface PopupCallback {
        void showPopup();
        void hidePopup();
    }

    /**
     * Parses the popup reply off the main thread and hands the list back to the main thread in
     * onPostExecute.
     */
    class PopupLoadTask extends AsyncTask<JSONObject, Void, PopupList> {
        Runnable callback;

        PopupLoadTask(Runnable callback) {
            this.callback = callback;
        }

        @Override
        protected PopupList doInBackground(JSONObject... response) {
            try {
                // The popups sit under the reply's "data" object; a missing key throws and falls
                // through to the catch.
                JSONObject data = response[0].getJSONObject("data");

                GsonJsonParser p = new GsonJsonParser(new PopupAdapter());
                return p.fromJsonClass(data.toString(), PopupList.class);

            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }

            // Any failure yields an empty PopupList rather than null, so the queue is still set
            // and loading is not retried.
            return new PopupList();
        }

        @Override
        protected void onPostExecute(PopupList popupList) {
            try {
                // The list is stored before the callback runs, so the re-entered checkAndShow sees
                // the new queue.
                setPendingPopups(popupList);
                callback.run();
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }
    }

    /**
     * Dialog shared by both popup kinds. It is built on whatever activity the manager holds when
     * it is constructed.
     */
    class BasePopup extends Dialog implements PopupCallback {
        public PopupUpdateInfo popup;
        View container;
        /**
         * Toggled by the checkbox view; dismiss() reads it to decide whether to save the close
         * choice.
         */
        boolean checkboxChecked = false;

        BasePopup(PopupUpdateInfo popup) {
            super(activity, ThemeRes.PopupDialog);
            this.popup = popup;
        }

        @Override
        public void showPopup() {
            try {
                getWindow().getDecorView().setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }

        /**
         * Acts only for the tracked dialog and calls Dialog.dismiss() directly. This skips the
         * overriding dismiss(), so no choice is saved and no next popup follows.
         */
        @Override
        public void hidePopup() {
            if (this == callback) {
                try {
                    callback = null;
                    super.dismiss();
                } catch (Exception ex) {
                    AppLog.recordThrowable(ex);
                }
            }
        }

        /**
         * Untracks the dialog, saves the checkbox choice, closes the window, logs the close, and
         * shows the next popup after 200 ms. The choice is saved even when the activity is
         * closing, but the remaining steps are then skipped.
         */
        @Override
        public void dismiss() {
            try {
                if (this == callback) {
                    callback = null;
                }

                if (checkboxChecked == true) {
                    // Switching on a null enum would throw NullPointerException, so a missing
                    // close type is treated as NONE.
                    if (popup.getCloseType() == null) {
                        popup.setCloseType(PromptFrequency.NONE);
                    }
                    switch (popup.getCloseType()) {
                        case NEVER:
                            // NEVER suppresses this id for good; TODAY stores the current time,
                            // which isShownToday compares by day.
                            userInfo.getNoMoreDisplayList().add(popup.getId());
                            saveUserInfo();
                            break;
                        case TODAY:
                            userInfo.getOneDayNoDisplayMap().put(popup.getId(), System.currentTimeMillis());
                            saveUserInfo();
                            break;
                        case NONE:
                        default:
                            break;
                    }
                }

                if (activity == null || activity.isFinishing()) return;

                super.dismiss();

                Map<Analytics.ParamKey, Object> parameters = new HashMap<Analytics.ParamKey, Object>() {{
                    // The logged type is the close type's name when the box is checked, and "OFF"
                    // otherwise.
                    put(Analytics.ParamKey.TYPE, checkboxChecked ? popup.getCloseType().name() : "OFF");
                }};
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLOSE_IMAGE_POPUP, parameters);

                // Handler() binds to the calling thread's looper; the next popup is taken from the
                // queue 200 ms after this one closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextPopup();
                    }
                }, 200);
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }

        /**
         * Opens the popup's scheme with a source label and logs a click conversion. It also tracks
         * a transition from this popup's id to the product id taken from the scheme.
         */
        private void onImageClick(View view) {
            IntentNavigator.openUrlWithParam(view.getContext(), popup.getScheme(), "service_home_popup - "+popup.getTitle());
            Map<Analytics.ParamKey,Object> parameters = new HashMap<Analytics.ParamKey,Object>() {{
                put(Analytics.ParamKey.PARAMS,"CLK - "+popup.getTitle());
            }};
            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_MAIN_POPUP, parameters);
            AnalyticsTracker.INSTANCE.trackTransition(
                    new StartPoint(SectionTypes.BannerType.POPUP.getValue(), String.valueOf(popup.getId())),
                    new EndPoint(HomeSection.PRODUCT_HOME.getValue(), ProductIdParser.INSTANCE.extractProductId(popup.getScheme())),
                    ActionType.CLICK
            );
        }

        View.OnClickListener getImageClickListener() {
            // Without a scheme, the image gets no click listener; UpdatePopup overrides this to
            // always open the market.
            if(TextUtil.isBlankOrNullString(popup.getScheme())) {
                return null;
            }

            return (view) -> {
                onImageClick(view);
            };
        }

        private void onCloseClick(View view) {
            dismiss();
        }

        /**
         * Closes the window without saving the checkbox, logging a close, or showing the next
         * popup; it is used after an image tap.
         */
        void dismissIfShowing() {
            try {
                if (this == callback) {
                    callback = null;
                }

                // isShowing guards against closing a dialog that is already gone when the delayed
                // call fires.
                if (activity == null || activity.isFinishing() || !isShowing()) return;

                super.dismiss();
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }

        /**
         * No-op options callback, passed to loadImage as a method reference.
         */
        private static Unit getImageOptions() {
            return Unit.INSTANCE;
        }

        /**
         * Builds the view and labels or hides the checkbox by close type. It then wires the close,
         * container, image and checkbox clicks, loads the image, and logs one impression per
         * creation.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(IdIds.dialog_main_popup);

            // The parent of the content view also dismisses the popup when tapped.
            container = (View)findViewById(ResourceIds.popup_content).getParent();
            ImageView image = (ImageView) findViewById(ResourceIds.popup_image);
            TextView checkbox = (TextView) findViewById(ResourceIds.popup_checkbox);
            View closeButton = findViewById(ResourceIds.popup_close);

            if (popup.getCloseType() == null) {
                popup.setCloseType(PromptFrequency.NONE);
            }

            switch (popup.getCloseType()) {
                case NEVER:
                    checkbox.setText(StringRes.popup_never_show_again);
                    break;
                case TODAY:
                    checkbox.setText(StringRes.popup_do_not_show_today);
                    break;
                case NONE:
                default:
                    // INVISIBLE hides the checkbox but keeps its space in the layout.
                    checkbox.setVisibility(View.INVISIBLE);
                    break;
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing goes through the overriding dismiss() after 100 ms, so the checkbox
                    // choice is saved and the next popup follows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                }
            });
            container.setOnClickListener((view)-> {
                onCloseClick(view);
            });

            // The image URL is read from the description field; with none, no image is loaded.
            String url = popup.getDescription();
            if(url != null) {
                int placeholder = DrawableIds.popup_placeholder;
                ImageLoaderKt.loadImage(image, url, placeholder, placeholder, true, false, BasePopup::getImageOptions, false);
            }

            View.OnClickListener clickListener = getImageClickListener();
            if (clickListener != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes 300 ms after the tap via dismissIfShowing, which
                        // neither saves the checkbox nor shows another popup.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissIfShowing();
                            }
                        }, 300);

                        // Clearing the queue drops the remaining popups: a later checkAndShow
                        // calls fetchPopups, which returns early because requestSent is already
                        // true.
                        pendingPopups = null;
                        clickListener.onClick(view);
                    }
                });
            }

            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the flag and its icon, and the new state is logged with the
                    // same "OFF" rule used on close.
                    if (checkboxChecked == false) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_check_on, 0, 0, 0);
                        checkboxChecked = true;
                    } else {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_check_off, 0, 0, 0);
                        checkboxChecked = false;
                    }

                    Map<Analytics.ParamKey, Object> parameters = new HashMap<Analytics.ParamKey, Object>() {{
                        put(Analytics.ParamKey.TYPE, checkboxChecked ? popup.getCloseType().name() : "OFF");
                    }};
                    Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLK_DISPLAY_CHECKBOX_CLICK, parameters);
                }
            });

            // Logged on every creation, so each dialog shown counts one impression.
            Map<Analytics.ParamKey,Object> parameters = new HashMap<Analytics.ParamKey,Object>() {{
                put(Analytics.ParamKey.PARAMS,"IMP - "+popup.getTitle());
            }};
            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_MAIN_POPUP, parameters);
        }

        @Override
        public void show() {
            // No dialog is shown over a missing or closing activity, and callback then stays as it
            // was.
            if (activity == null || activity.isFinishing()) return;

            super.show();
            // dialogShowing is never reset here, so only the first dialog ever shown skips the
            // enter animation.
            if(dialogShowing == false) {
                dialogShowing = true;
            } else {
                ViewGroup windowView = (ViewGroup) getWindow().getDecorView();
                Animation animation = AnimationUtils.loadAnimation(activity, AttrIds.popup_enter);
                windowView.getChildAt(0).startAnimation(animation);
            }
            // Set after showing. It marks the current popup for hidePopup, showPopup and checkAndShow.
            callback = this;
        }
    }

    // 업데이트 팝업 화면
    class UpdatePopup extends BasePopup {
        UpdatePopup(PopupUpdateInfo popup) {
            super(popup);
        }

        /**
         * Replaces the scheme-based action, so the image always opens the market, even when the
         * popup has no scheme.
         */
        @Override
        View.OnClickListener getImageClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMarket(activity);
                }
            };
        }
    }

    // 프로모션 팝업 화면
    class CampaignPopup extends BasePopup {
        /**
         * Keeps BasePopup's behaviour unchanged, so an image tap opens the popup's scheme when it
         * has one.
         */
        CampaignPopup(PopupUpdateInfo popup) {
            super(popup);
        }
    }
}
