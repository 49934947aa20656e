/*
 * Shows a received gift, either coins or a time-saving item, from JSON strings passed as intent
 * extras. onPostInit decodes the gift type and parses the matching JSON into fields. onSetup reads
 * those fields to fill the views, and it does nothing if the activity is already finishing. Any
 * failure in either step logs the throwable, shows the error message, clears the intent and
 * finishes. When a coin gift closes while item JSON is present, finish relaunches this activity
 * 500 ms later for the item; otherwise it resumes PopupManager.
 */
package com.telnelor.fr.main;

import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import bl.AppLog;
import app.common.utils.DateUtils;
import app.common.utils.TextUtil;

import analytics.AppIntents;
import analytics.PopupManager;
import analytics.UserPreferences;

import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds;
import app.res.StringRes;

import app.usecase.Constants;

import com.telnelor.fr.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ReceivedGiftDialogActivity extends BaseActivity {
    public enum GiftType{
        UNKNOWN     (0),
        COIN        (1),
        TIME_SAVING_ITEM    (2);

        private final int code;

        GiftType(int code) {
            this.code = code;
        }

        /**
         * Scans values in order and falls back to UNKNOWN, so code 5 gives UNKNOWN.
         */
        public static GiftType fromCode(int itemCode) {
            for (GiftType type : GiftType.values()) {
                if(itemCode == type.getCode()) {
                    return type;
                }
            }
            return UNKNOWN;
        }


        public int getCode() {
            return code;
        }
    }

    /**
     * Stays null until onPostInit sets it; finish compares it with COIN, so null takes the
     * PopupManager branch.
     */
    GiftType giftType;

    String coinJson;
    /**
     * Read for both gift types; for a coin gift, a non-blank value makes finish queue the
     * follow-up item dialog.
     */
    String dalriVanItemJson;

    JSONObject giftJson;
    String title;
    int amount;
    String expiresAt;
    Date expiryDate;
    /**
     * Only a positive value is written to UserPreferences.
     */
    int totalAmount = 0;

    @Override
    protected void onPostInit() {
        super.onPostInit();

        try {
            // A missing extra defaults to UNKNOWN's code 0, which leads to the error branch below.
            giftType = GiftType.fromCode(getIntent().getIntExtra(AppIntents.giftType, GiftType.UNKNOWN.getCode()));
            coinJson = getIntent().getStringExtra(AppIntents.coinJsonString);
            dalriVanItemJson = getIntent().getStringExtra(AppIntents.dalriVanItemJsonString);

            if (giftType == GiftType.COIN) {
                // A null or malformed string makes the JSONObject constructor throw, and the catch
                // below handles it.
                giftJson = new JSONObject(coinJson);
            } else if (giftType == GiftType.TIME_SAVING_ITEM) {
                giftJson = new JSONObject(dalriVanItemJson);
                // Only the item path clears the intent here; the coin path keeps it.
                setIntent(null);
            } else {
                // Unknown type: the error message is shown, and return skips the field parsing
                // below.
                showProgress(StringRes.errorMessage);
                setIntent(null);
                finish();
                return;
            }

            // The opt getters tolerate missing keys: title becomes "" and amount becomes 0.
            title = giftJson.optString("title");
            amount = giftJson.optInt("amount", 0);
            // The raw expired_at string is reformatted first, then parsed into the Date used for
            // display in onSetup.
            expiresAt = DateUtils.formatResponseDate(giftJson.optString("expired_at"));
            expiryDate = DateUtils.parseLocalDate(expiresAt);

            totalAmount = giftJson.optInt("total_amount", 0);
            // A missing or zero total_amount leaves the stored ticket count unchanged.
            if (totalAmount > 0) {
                UserPreferences.getInstance().setUserDalriVanTicketCount(totalAmount);
            }

        } catch (Exception e) {
            AppLog.recordThrowable(e);
            showProgress(StringRes.errorMessage);
            setIntent(null);
            finish();
            return;
        }
    }



    @Override
    protected void onSetup() {
        super.onSetup();

        // The error paths in onPostInit call finish, and this check stops views being built for a
        // closing dialog.
        if (isFinishing()) {
            return;
        }

        try {

            setContentView(IdIds.receivedGiftDialogLayout);

            findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReceivedGiftDialogActivity.this.finish();
                }
            });

            // The gift type picks the icon, message and text size (24 dip for coins, 20 dip for
            // items); for example, amount 1500 is passed through TextUtil.formatNumber into the
            // HTML message.
            if (giftType == GiftType.COIN) {
                ImageView image = findViewById(ResourceIds.giftImage);
                image.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.coinGiftIcon));

                TextView coinTv = findViewById(ResourceIds.giftAmountText);
                coinTv.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.coinGiftMessage), TextUtil.formatNumber(amount)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                coinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

            } else if (giftType == GiftType.TIME_SAVING_ITEM) {
                ImageView image = findViewById(ResourceIds.giftImage);
                image.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.dalriVanItemGiftIcon));

                TextView coinTv = findViewById(ResourceIds.giftAmountText);
                coinTv.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.dalriVanItemGiftMessage), TextUtil.formatNumber(amount)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                coinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }

            TextView titleTv = findViewById(ResourceIds.giftTitleText);
            titleTv.setText(title);

            TextView expiryDateTv = findViewById(ResourceIds.giftExpiryText);
            // Any exception here, including one from formatting expiryDate, goes to the catch
            // below.
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
            expiryDateTv.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.giftExpiryMessage), sdf.format(expiryDate)), HtmlCompat.FROM_HTML_MODE_LEGACY));

        } catch (Exception e) {
            AppLog.recordThrowable(e);
            showProgress(StringRes.errorMessage);
            setIntent(null);
            finish();
            return;
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then the code decides what comes after this dialog.
        super.finish();
        if (giftType == GiftType.COIN) {
            if (!TextUtil.isBlankOrNullString(dalriVanItemJson)) {
                // Show time saving item dialog after 500 mil.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent giftIntent = AppIntents.receivedGiftDialogIntent(getApplicationContext());
                        giftIntent.putExtra(AppIntents.giftType, GiftType.TIME_SAVING_ITEM.getCode());
                        giftIntent.putExtra(AppIntents.dalriVanItemJsonString, dalriVanItemJson);
                        startActivity(giftIntent);
                    }
                }, 500);
            } else {PopupManager.getInstance().onResume();}
        } else { PopupManager.getInstance().onResume(); }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
