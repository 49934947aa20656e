/*
 * Shows a dialog for a received coin gift or time-saving item gift, chosen by an integer gift type
 * in the launching intent. parseIntent reads the type and the gift JSON into fields, and
 * setupViews renders the image, amount, title and expiry from them. On close, finish either starts
 * a follow-up intent for the item half a second later or dismisses the current popup through
 * PopupManager. Parsing or rendering failures show the common error toast and finish the activity.
 */
package com.telnelor.fr.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;
import analytics.NotificationCenter;
import com.telnelor.fr.manager.IntentFactory;
import analytics.PopupManager;
import com.telnelor.fr.manager.UserManager;
import bl.AppLog;
import com.telnelor.fr.util.StringUtils;
import com.telnelor.fr.util.DateUtils;
import com.telnelor.fr.vo.ApiConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ReceivedGiftDialogActivity extends BaseActivity {

    /**
     * parseIntent fills these parsed gift fields and setupViews reads them. finish also reads
     * extraJson to chain the follow-up gift.
     */
    Date expiredAt;
    String expiredAtText;
    int amount;
    String title;
    int totalAmount = 0;
    String jsonText;
    JSONObject giftJson;
    String extraJson;

    /**
     * These are the integer codes carried in the intent extra. Code 0 and any unlisted code map to
     * UNKNOWN.
     */
    public enum GiftType {
        UNKNOWN(0),
        COIN(1),
        TIME_SAVING_ITEM(2);

        private final int value;

        private GiftType(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

        /**
         * A linear scan over the constants: 2 returns TIME_SAVING_ITEM, while 5 matches nothing
         * and falls back to UNKNOWN instead of throwing.
         */
        public static GiftType fromValue(int value){
            GiftType[] enumValues = GiftType.values();
            for (GiftType enumValue : enumValues){
                if (value == enumValue.getValue()){
                    return enumValue;
                }
            }
            return GiftType.UNKNOWN;
        }
    }

    GiftType giftType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is bound to the looper of the thread running onCreate, so the reload event
        // is posted from the UI thread 500 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_APP_NOTIFICATION_EVENT_LIST_RELOAD");
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();

        // Only a coin gift with non-empty extra JSON chains a follow-up, and in that branch the
        // current popup is left undismissed.
        if (this.giftType == GiftType.COIN) {
            if (!StringUtils.isEmpty(this.extraJson)) {
                // The follow-up starts 500 ms after closing. It carries the time-saving type code
                // plus this coin gift's extra JSON.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // show the time saving item gift after the coin gift.
                        Intent intent = IntentFactory.createIntent(getApplicationContext());
                        intent.putExtra(IntentFactory.EXTRA_GIFT_TYPE, GiftType.TIME_SAVING_ITEM.getValue());
                        intent.putExtra(IntentFactory.EXTRA_EXTRA_JSON, ReceivedGiftDialogActivity.this.extraJson);
                        startActivity(intent);
                    }
                }, 500);
            } else {
                PopupManager.getInstance().dismissCurrent();
            }
        } else {
            PopupManager.getInstance().dismissCurrent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Finishes only if super.onBackPressed did not already do so, so a back press runs the
        // follow-up logic in finish just once.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();

        try{
            // A missing type extra defaults to 0, which maps to UNKNOWN and takes the error branch
            // below.
            this.giftType = GiftType.fromValue(getIntent().getIntExtra(IntentFactory.EXTRA_GIFT_TYPE, 0));
            this.jsonText = getIntent().getStringExtra(IntentFactory.EXTRA_JSON_TEXT);
            this.extraJson = getIntent().getStringExtra(IntentFactory.EXTRA_EXTRA_JSON);
            if (this.giftType == GiftType.COIN) {
                // A coin gift's body is in jsonText, while a time-saving gift's body is the extra
                // JSON. Malformed JSON throws JSONException, which the catch handles.
                this.giftJson = new JSONObject(this.jsonText);
            } else if (this.giftType == GiftType.TIME_SAVING_ITEM) {
                this.giftJson = new JSONObject(this.extraJson);
                this.setIntent(null);
            } else {
                this.showToast(R.string.common_error_message);
                this.setIntent(null);
                this.finish();
                return;
            }

            // optString and optInt do not throw on absent keys: title becomes an empty string and
            // amount becomes 0.
            this.title = this.giftJson.optString("title");
            this.amount = this.giftJson.optInt("amount", 0);

            this.expiredAtText = this.giftJson.optString("expired_at");
            this.expiredAtText = DateUtils.normalizeDateString(this.expiredAtText);
            this.expiredAt = DateUtils.parseDate(this.expiredAtText);

            this.totalAmount = this.giftJson.optInt("total_amount", 0);
            // Only a positive total is pushed to UserManager. An absent total_amount reads as 0
            // and is skipped.
            if (this.totalAmount > 0) {
                UserManager.getInstance().updateTotalAmount(this.totalAmount);
            }
        }catch (Exception e){
            AppLog.logException(e);
            this.showToast(R.string.common_error_message);
            this.setIntent(null);
            this.finish();
            return;
        }
    }

    @Override
    protected void setupViews(){
        super.setupViews();

        // Skip setup when the activity is already finishing.
        if(this.isFinishing()){
            return;
        }

        final ReceivedGiftDialogActivity receivedGiftDialogActivity = this;

        try{
            setContentView(R.layout.activity_received_gift_coin_dialog);
            View button = findViewById(R.id.close_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receivedGiftDialogActivity.finish();
                }
            });
            // Both gift types share one layout and differ only in image, message string and text
            // size: 24 dip for coins and 20 dip for items. The formatted amount fills the string's
            // format slot before Html.fromHtml renders its markup.
            if (this.giftType == GiftType.COIN) {
                ImageView imageView = (ImageView)findViewById(R.id.gift_image);
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.popup_img_present));
                TextView text = (TextView)findViewById(R.id.coin_info);
                text.setText(Html.fromHtml(String.format(getString(R.string.received_gift_coin_dialog_activity_coin_info_message), StringUtils.formatAmount(this.amount))));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else if (this.giftType == GiftType.TIME_SAVING_ITEM) {
                ImageView imageView = (ImageView)findViewById(R.id.gift_image);
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.popup_img_chargeitem));
                TextView text = (TextView)findViewById(R.id.coin_info);
                text.setText(Html.fromHtml(String.format(getString(R.string.received_gift_coin_dialog_activity_coin_info_message_for_time_saving_item), StringUtils.formatAmount(this.amount))));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

            TextView messageInfo = (TextView)findViewById(R.id.message_info);
            messageInfo.setText(title);
            TextView expiredAtInfo = (TextView)findViewById(R.id.expired_at_info);
            String message = getString(R.string.received_gift_coin_dialog_activity_expired_at_info);
            SimpleDateFormat format = new SimpleDateFormat(ApiConstants.DEFAULT_DATE_FORMAT_STRING_EXCEPT_SECOND);
            // If expiredAt is null, SimpleDateFormat.format throws NullPointerException, which the
            // catch turns into the error toast and finish.
            String formattedDate = format.format(expiredAt);
            message = String.format(message, formattedDate);
            expiredAtInfo.setText(Html.fromHtml(message));
        }catch (Exception e){
            AppLog.logException(e);
            this.showToast(R.string.common_error_message);
            this.setIntent(null);
            this.finish();
            return;
        }
    }
}
