/*
 * Keeps the signed-in user's account details in UserPreferences and turns server error replies
 * into error codes and localized messages. A lazily built singleton adds itself to the
 * application's disposables, and dispose() only drops the static reference, so the next
 * getInstance() builds and registers a fresh one. updateUserInfo copies fields of a server
 * response into preferences, and the getters, isEmailLogin, isSocialLogin and hasFlag read them
 * back. handleErrorWithView parses the JSON body of a plain VolleyError, shows a localized message
 * through a BaseActivity when the body carries none, and returns the mapped code.
 */
package analytics;

import com.android.volley.VolleyError;
import com.telnelor.fr.account.SignInType;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.BaseActivity;

import app.account.keys.AuthProvider;
import bl.AppLog;
import app.common.utils.TextUtil;
import network.ApiClient;
import app.res.StringRes;

import lifecycle.Disposable;

import org.json.JSONObject;

// 사용자 계정 매니저 싱글톤
public class AccountManager implements Disposable {
    final int minPasswordLength = 8;
    final int maxPasswordLength = 16;

    protected AccountManager() {
        initialize();
    }

    private static volatile AccountManager instance;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null test inside the lock keeps two racing threads from creating two
     * instances.
     */
    public static AccountManager getInstance() {
        if (AccountManager.instance == null) {
            synchronized (AccountManager.class) {
                if (AccountManager.instance == null) {
                    AccountManager.instance = new AccountManager();
                    // Registration happens only when an instance is created, so each instance is
                    // added to the disposables once, and its dispose() later clears the field.
                    AppGlobalApplication.getAppInstance().addDisposable(AccountManager.instance);
                }
            }
        }
        return instance;
    }

    private synchronized void initialize() {
    }

    /**
     * Resets the profile fields to empty values. An auth status of 0 clears every AccountFlag bit.
     * The session id, the user_social value and the coin totals are left as they are.
     */
    public void clearUserInfo() {
        UserPreferences.getInstance().setAccountLoginPlatformType("");
        UserPreferences.getInstance().setAccountNickname("");
        UserPreferences.getInstance().setAccountHasProfile("");
        UserPreferences.getInstance().setAccountEmail("");
        UserPreferences.getInstance().setAccountEmailAuthStatus(0);
        UserPreferences.getInstance().setUserLastCheckDate(0L);
    }

    /**
     * 현재 로그인 콘텍스트를 반환
     */
    public SignInType getAccountType() {
        // A blank or missing session id means nobody is signed in, whatever login type is still
        // stored.
        if(TextUtil.isBlankOrNullString(UserPreferences.getInstance().getUserSessionId())) {
            return SignInType.GUEST_SIGNIN;
        }

        if(!TextUtil.isBlankOrNullString(UserPreferences.getInstance().getUserSessionId())) {
            // The stored login type string is mapped to an AuthProvider. The four listed providers
            // give CONNECT_CHANGE, and any other provider value gives CONNECT.
            switch(AuthProvider.Companion.fromFlag(UserPreferences.getInstance().getAccountLoginPlatformType())) {
                case EMAIL:
                case FACEBOOK:
                case GOOGLE:
                case TWITTER:
                    return SignInType.CONNECT_CHANGE;

                default:
                    return SignInType.CONNECT;
            }
        }
        return SignInType.UNKNOWN;
    }

    /**
     * Maps the numeric code through ApiClient.ErrorCode.fromCode. It picks the string resource for
     * each listed account case and the default text for everything else, then appends the raw
     * code. For a code 7 that matched none of the listed cases, the result would be the default
     * text followed by " (error_code:7)".
     */
    public String getErrorMessage(int error_code) {
        String error_message = "";
        ApiClient.ErrorCode errorCode = ApiClient.ErrorCode.fromCode(error_code);
        switch (errorCode) {
            case ACCOUNT_EXISTS_ALREADY:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_exists_already);
                break;
            case ACCOUNT_DISCONNECTED:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_disconnected);
                break;
            case ACCOUNT_REGISTER_ALREADY:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_register_already);
                break;
            case ACCOUNT_LOGIN_COUNT_LIMIT:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_login_count_limit);
                break;
            case ACCOUNT_SNS_REGISTER_REQUIRED:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_sns_register_required);
                break;
            case ACCOUNT_EMAIL_INVALID:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_email_invalid);
                break;
            case ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_email_authenticated_required);
                break;
            case ACCOUNT_EMAIL_CARRIER_DOMAIN:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_email_carrier_domain);
                break;
            case ACCOUNT_EMAIL_PASSWORD_INVALID:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_email_password_invalid);
                break;
            case ACCOUNT_EMAIL_REGISTER_REQUIRED:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_email_register_required);
                break;
            case ACCOUNT_PASSWORD_FAILURE:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_password_failure);
                break;
            case ACCOUNT_PASSWORD_VALIDATION_ERROR:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_password_validation_error);
                break;
            case ACCOUNT_PASSWORD_DUPLICATE_HISTORY:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_password_duplicate_history);
                break;
            case ACCOUNT_REGISTRATION_NOT_COMPLETE:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_account_registration_not_complete);
                break;
            default:
                error_message = AppGlobalApplication.getInstance().getResources().getString(StringRes.error_default);
                break;
        }
        // The suffix carries the number as passed in, not the mapped enum, so the user still sees
        // an unmapped code.
        return error_message + " (error_code:"+error_code+")";
    }

    /**
     * Reads only the "status" field of the error body and never shows a message;
     * handleErrorWithView also displays one.
     */
    public ApiClient.ErrorCode parseErrorCode(VolleyError error) {
        ApiClient.ErrorCode errorCode = ApiClient.ErrorCode.UNKNOWN;
        // The exact class test rejects Volley's subclasses such as TimeoutError or
        // NoConnectionError, so only a plain VolleyError whose message holds the server body is
        // parsed. Every rejected case returns UNKNOWN.
        if(error == null || !error.getClass().equals(VolleyError.class) || TextUtil.isBlankOrNullString(error.getMessage())) {
            return errorCode;
        }
        try {
            JSONObject jsonObject = new JSONObject(error.getMessage());
            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                // optInt yields 0 when "status" is not a number. A message that is not JSON throws
                // in the constructor; the exception is logged and UNKNOWN is returned.
                errorCode = ApiClient.ErrorCode.fromCode(jsonObject.optInt("status"));
            }
        } catch(Exception ex) {
            AppLog.recordThrowable(ex);
        }
        return errorCode;
    }

    @Override
    public void dispose() {
        AccountManager.instance = null;
    }

    /**
     * Ignores what the code means and uses the default text, with the same " (error_code:N)"
     * suffix as getErrorMessage.
     */
    public String getDefaultErrorMessage(int error_code) {
        return AppGlobalApplication.getInstance().getResources().getString(StringRes.error_default)+" (error_code:"+error_code+")";
    }

    public AuthProvider getLoginType() {
        return AuthProvider.Companion.fromFlag(UserPreferences.getInstance().getAccountLoginPlatformType());
    }

    public boolean isEmailLogin() {
        return AuthProvider.Companion.fromFlag(UserPreferences.getInstance().getAccountLoginPlatformType()) == AuthProvider.EMAIL;
    }

    /**
     * Returns true for the same four providers that getAccountType maps to CONNECT_CHANGE, EMAIL
     * included, and false for any other value.
     */
    public boolean isSocialLogin() {
        switch(AuthProvider.Companion.fromFlag(UserPreferences.getInstance().getAccountLoginPlatformType())) {
            case EMAIL:
            case FACEBOOK:
            case GOOGLE:
            case TWITTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Bits of the stored email auth status, numbered from 1. Since mask = 1 << (bit - 1), the four
     * flags have masks 1, 2, 4 and 8.
     */
    public enum AccountFlag {
        IS_FINISHED_REGISTER(1),
        IS_FINISHED_AUTH(2),
        IS_PASSWORD_RESET_MODE(3),
        IS_CHANGE_EMAIL_MODE(4);

        public final int bit;
        public final int mask;
        AccountFlag(int b) {
            bit = b;
            mask = 1 << (b-1);
        }
    }

    /**
     * Tests one flag against the auth status saved by updateUserInfo. With a status of 5 (binary
     * 101), IS_FINISHED_REGISTER (mask 1) and IS_PASSWORD_RESET_MODE (mask 4) are set, and
     * IS_FINISHED_AUTH (mask 2) is not.
     */
    public boolean hasFlag(AccountFlag flag) {
        try {
            // A bit above 31 has no place in an int status, so it is reported as unset.
            if (flag.bit > 31) return false;
            int status = UserPreferences.getInstance().getAccountEmailAuthStatus();
            return (status & flag.mask) == flag.mask;
        } catch(Exception ex) {
            AppLog.recordThrowable(ex);
            return false;
        }
    }

    //사용자 정보 업데이트
    public void updateUserInfo(JSONObject response) {
        // A null or blank response leaves every stored value untouched.
        if(response == null || TextUtil.isBlankOrNullString(response.toString()) ) {
            return;
        }

        // Without a "data" object, the raw response is logged and nothing is stored.
        JSONObject data = response.optJSONObject("data");
        if(data == null || TextUtil.isBlankOrNullString(data.toString())) {
            AppLog.error(response.toString());
            return;
        }
        //코인정보
        JSONObject userCoin = data.optJSONObject("user_coin_info");
        // Each coin total is overwritten only when its key is present and not null; otherwise the
        // stored value stays. The total is then recomputed from the two stored values, so a reply
        // with only gift_coin 30 over a stored buy total of 100 stores a total of 130.
        if(userCoin != null && userCoin.has("buy_coin") && !userCoin.isNull("buy_coin")) {
            UserPreferences.getInstance().setUserBuyCoinTotal(userCoin.optInt("buy_coin", 0));
        }
        if(userCoin != null && userCoin.has("gift_coin") && !userCoin.isNull("gift_coin")) {
            UserPreferences.getInstance().setUserGiftCoinTotal(userCoin.optInt("gift_coin", 0));
        }
        //포인트 계산
        //유료
        int paidPoint =  UserPreferences.getInstance().getUserBuyCoinTotal();
        //무료
        int freePoint = UserPreferences.getInstance().getUserGiftCoinTotal();
        //totalpoint
        UserPreferences.getInstance().setUserCoinTotal(paidPoint + freePoint);

        //닉네임
        if(data.has("nickname") && !data.isNull("nickname") && !TextUtil.isBlankOrNullString(data.optString("nickname"))) {
            // Nickname, has_profile and login_type are updated only with a non-blank value; a
            // missing, null or blank value keeps what was stored.
            UserPreferences.getInstance().setAccountNickname(data.optString("nickname"));
        }
        //프로파일 존재유무
        if(data.has("has_profile") && !data.isNull("has_profile") && !TextUtil.isBlankOrNullString(data.optString("has_profile"))) {
            UserPreferences.getInstance().setAccountHasProfile(data.optString("has_profile"));
        }
        //소셜타입
        if(data.has("login_type") && !data.isNull("login_type") && !TextUtil.isBlankOrNullString(data.optString("login_type"))) {
            UserPreferences.getInstance().setAccountLoginPlatformType(data.optString("login_type"));
        }
        //이메일
        if(data.has("email") && !data.isNull("email")) {
            // A present but blank email keeps the stored one, while a missing or null email clears
            // it in the else branch.
            if (!TextUtil.isBlankOrNullString(data.optString("email"))) {
                UserPreferences.getInstance().setAccountEmail(data.optString("email"));
            }
        } else {
            UserPreferences.getInstance().setAccountEmail("");
        }
        //이메일상태
        if(data.has("auth_status") && !data.isNull("auth_status")) {
            if (!TextUtil.isBlankOrNullString(data.optString("auth_status"))) {
                // optInt gives 0 for a non-numeric auth_status. A missing or null key resets the
                // status to 0, clearing every AccountFlag.
                UserPreferences.getInstance().setAccountEmailAuthStatus(data.optInt("auth_status"));
            }
        } else {
            UserPreferences.getInstance().setAccountEmailAuthStatus(0);
        }
        //소셜사용자확인
        if(data.has("user_social") && !data.isNull("user_social")) {
            // Follows the same rule as email: a blank value keeps the stored one, and a missing or
            // null value clears it.
            if (!TextUtil.isBlankOrNullString(data.optString("user_social"))) {
                UserPreferences.getInstance().setAccountSocial(data.optString("user_social"));
            }
        } else {
            UserPreferences.getInstance().setAccountSocial("");
        }
    }

    //응답에러처리
    public ApiClient.ErrorCode handleError(VolleyError error) {
        // Passing no view makes handleErrorWithView fall back to the application's bridge
        // activity.
        return this.handleErrorWithView(null, error);
    }
    public ApiClient.ErrorCode handleErrorWithView(BaseActivity view, VolleyError error) {
        ApiClient.ErrorCode errorCode = ApiClient.ErrorCode.UNKNOWN;

        if(error == null || !error.getClass().equals(VolleyError.class) || TextUtil.isBlankOrNullString(error.getMessage())) {
            return errorCode;
        }
        if(view == null) {
            // Falls back to the activity from AppGlobalApplication.getBridge(). With none
            // available, the error is logged and UNKNOWN is returned before the body is parsed, so
            // no real code is reported either.
            view = AppGlobalApplication.getBridge();
            if(view == null) {
                AppLog.recordThrowable(new Exception("Activity Object is null"));
                return errorCode;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(error.getMessage());
            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                int status = jsonObject.optInt("status");
                // A local message is shown only when the body has no non-blank "message"; when the
                // server sends one, nothing is shown here.
                if(TextUtil.isBlankOrNullString(jsonObject.optString("message"))) {
                    showErrorMessage(view, status);
                }
                // The mapped code is returned whether or not a message was shown.
                errorCode = ApiClient.ErrorCode.fromCode(status);
            }
        } catch(Exception ex) {
            AppLog.recordThrowable(ex);
        }
        return errorCode;
    }

    /**
     * Converts the enum back to its int code, so the text and suffix match getErrorMessage.
     */
    public void showError(BaseActivity view, ApiClient.ErrorCode errorCode) {
        String error_message = getErrorMessage(errorCode.getCode());
        view.showMessage(error_message);
    }

    public void showErrorMessage(BaseActivity view, int error_code) {
        String error_message = getErrorMessage(error_code);
        view.showMessage(error_message);
    }

}
