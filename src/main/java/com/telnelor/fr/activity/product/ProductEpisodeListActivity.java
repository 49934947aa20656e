/*
 * Loads one product's episode list from the episode API and shows it in a RecyclerView, with sort
 * controls, bulk-buy links, an action-bar title and an optional banner. initViews calls
 * loadEpisodes; responseListener hands the JSON to ProductEpisodeLoadTask, which parses it into a
 * ProductVO off the main thread, and its onPostExecute binds the views, sums purchasable points,
 * trims bulk-buy tiers and scrolls to the target episode. NotificationCenter observers, registered
 * in readIntentExtras and removed in onDestroy, trigger reloads, closing and redirects to purchase
 * screens, and onActivityResult feeds purchase results back through the same reload path. Mutable
 * fields such as sortOrder, autoScroll, skipRefresh and hideBanner carry state between loads and
 * callbacks.
 */
package com.telnelor.fr.activity.product;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.manager.IntentFactory;
import analytics.NotificationCenter;
import com.telnelor.fr.manager.UserManager;
import com.telnelor.fr.util.DateUtils;
import com.telnelor.fr.util.DisplayUtil;
import bl.AppLog;
import com.telnelor.fr.util.StringUtils;
import com.telnelor.fr.view.ResizableCustomImageView;

import analytics.Analytics;
import gh.EpisodeVO;
import gh.ProductVO;
import network.ApiClient;
import ng.BulkBuyTier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Several steps check whether the runtime class is ProductEpisodeListActivity or
 * ProductBulkBuyListActivity, so the banner, retry dialog and bulk-buy selection behave
 * differently per class, and onEpisodesBound and onEpisodeListReady are empty hooks for overrides.
 */
public class ProductEpisodeListActivity extends BaseActivity {

	/**
	 * Holds this instance; its getClass() is compared against concrete activity classes to switch
	 * behaviour per class.
	 */
	BaseActivity baseActivity;

    /**
     * Created lazily, together with the adapter and layout manager, on the first updateEpisodeList
     * call, so it stays null until the first load completes.
     */
    RecyclerView episodeRecycler;
	ProductListAdapter episodeAdapter;
	LinearLayoutManager episodeLayoutManager;

	// Banner View
	AppBarLayout appBarLayout;
	/**
	 * Banner views are looked up in initViews; updateBanner returns early while any of them is
	 * null.
	 */
	View bannerLayout;
	ResizableCustomImageView bannerImage;

	/**
	 * Zero means no valid product: readIntentExtras and loadEpisodes both finish the activity when
	 * this is zero or negative.
	 */
	protected long productId = 0L;
	/**
	 * Read from the intent; a non-empty value is passed to applyExtraValueOne or
	 * applyExtraValueTwo.
	 */
	protected String extraValueOne = "";
	protected String extraValueTwo = "";

	/**
	 * Current list order; applySort writes it and onPostExecute, scrollToCurrentEpisode and
	 * updateSelection branch on it.
	 */
	protected ProductVO.ProductSortOrder sortOrder = ProductVO.ProductSortOrder.ASC;
	/**
	 * Sent as the episode_type request parameter when non-null, and overwritten by the response's
	 * episode_type during parsing.
	 */
	protected EpisodeVO.SaleType episodeType;

	/** 목록 응답 수신 횟수 */
	int responseCount = 0;
	/** 에피소드 구매 후 다음 목록 로드에서는 구매 상태 갱신을 건너뛴다. */
	boolean skipRefresh = false;

	/** 포인트 */
	protected int selectedPointTotal = 0;
	/**
	 * Points of the first bulk-buy tier of the latest response; it keeps its previous value when a
	 * response has no tiers.
	 */
	protected int purchaseLimitPoints = 0;
	/**
	 * Set in onPostExecute when the purchasable point sum is below purchaseLimitPoints;
	 * updateBanner hides the banner while it is true.
	 */
	protected boolean hideBanner = false;

	/**
	 * Read from the intent; in updateSelection it limits selection to episodes with rent tickets.
	 */
	protected boolean rentMode = false;

	/**
	 * Requests a one-time scroll to the last item on the first ASC load; onPostExecute clears it
	 * after use.
	 */
	boolean scrollToLatest = false;
	/**
	 * One-shot suppression: when false, the next scroll step is skipped and the flag is reset to
	 * true instead of scrolling.
	 */
	boolean autoScroll = true;
	/**
	 * Checked in onResume to show the retry dialog; each successful response resets it to false.
	 */
	boolean pendingErrorDialog = false;

	/**
	 * The most recently bound product, assigned as the last step of onPostExecute.
	 */
	ProductVO product;
	ProductEpisodeLoadTask loadTask;

	/**
	 * Raw text of the last successful response, stored before parsing starts.
	 */
	String productJson;
	/**
	 * Parses the episode API response into a ProductVO in doInBackground and binds it on the main
	 * thread in onPostExecute; a null response or any parsing exception yields null.
	 */
	private class ProductEpisodeLoadTask extends AsyncTask<JSONObject, Void, ProductVO> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ProductVO doInBackground(JSONObject... jsonObject) {
			// Only the first argument is used; execute is called with a single response object.
			JSONObject response = jsonObject[0];
			if (response == null) {
				return null;
			}
			try {
				// The id comes from the activity's productId rather than from the response.
				ProductVO product = new ProductVO();
				product.setId(productId);

                // getJSONObject throws when data is missing or not an object, which the catch
                // below turns into a null result.
                JSONObject responseData = response.getJSONObject("data");

				// The date is parsed before the presence check because it is also passed to
				// saveFreeplusTicket below.
				String responseTime = DateUtils.parseDate(response.optString("response_time"));
				if (response.has("response_time") && !response.isNull("response_time")) {
					product.setResponseTime(responseTime);
				}

                // Each optional block runs only when the key is present, not JSON null and not an
                // empty string; episodeType is written to the activity field here, on the
                // background thread.
                if (responseData.has("episode_type") && !responseData.isNull("episode_type") && !StringUtils.isEmpty(responseData.optString("episode_type", ""))) {
                    episodeType = EpisodeVO.SaleType.fromValue(responseData.optString("episode_type", ""));
                    product.setEpisodeType(episodeType);
                }
                if (responseData.has("product") && !responseData.isNull("product") && !StringUtils.isEmpty(responseData.optString("product", ""))) {
	                product.parseProduct(responseData.optJSONObject("product"));
                }
                if (responseData.has("episode_list") && !responseData.isNull("episode_list") && !StringUtils.isEmpty(responseData.optString("episode_list", ""))) {
	                product.parseEpisodes(product, responseData.getJSONArray("episode_list"));
                }
                if (responseData.has("bulk_buy_count_limit") && !responseData.isNull("bulk_buy_count_limit") && !StringUtils.isEmpty(responseData.optString("episode_type", ""))) {
                	// bulkBuyLimit is a static field of ProductBulkBuyListActivity, so the value
                	// is shared by every screen that reads it; optInt falls back to 100 if the
                	// value is not a number.
                	ProductBulkBuyListActivity.bulkBuyLimit = responseData.optInt("bulk_buy_count_limit", 100);
                	// A zero or negative limit is replaced with 100, so a response value of 0
                	// results in 100.
                	if (ProductBulkBuyListActivity.bulkBuyLimit <= 0) {
                		ProductBulkBuyListActivity.bulkBuyLimit = 100;
	                }
                }
                if (responseData.has("buy_bulk_bonus_banner_path") && !responseData.isNull("buy_bulk_bonus_banner_path") && !StringUtils.isEmpty(responseData.optString("buy_bulk_bonus_banner_path", ""))) {
                	product.setBulkBuyBannerPath(responseData.optString("buy_bulk_bonus_banner_path", ""));
                }
                if (responseData.has("buy_bulk_bonus") && !responseData.isNull("buy_bulk_bonus") && !StringUtils.isEmpty(responseData.optString("buy_bulk_bonus", ""))) {
                	product.parseBulkBuyBonuses(responseData.optJSONArray("buy_bulk_bonus"));
                }
                if (responseData.has("is_rental_product") && !responseData.isNull("is_rental_product") && !StringUtils.isEmpty(responseData.optString("is_rental_product", ""))) {
                    product.setRentalFlag(responseData.optString("is_rental_product", "N"));
                }

                // The freeplus ticket is parsed into the product and then persisted through
                // UserManager with the response time parsed above.
                if (responseData.has("freeplus_ticket") && !responseData.isNull("freeplus_ticket") && !StringUtils.isEmpty(responseData.optString("freeplus_ticket", ""))) {
                    product.parseFreeplusTicket(responseData.optJSONObject("freeplus_ticket"));
                    UserManager.getInstance().saveFreeplusTicket(product.getFreeplusTicketId(), product.getFreeplusTicketType(), responseTime);
                }

                // Sale and campaign info are parsed on every response, without the presence checks
                // used above.
                product.parseSaleInfo(responseData);

				product.parseCampaignInfo(responseData);

				responseData.toString();
				return product;
			} catch (Exception e) {
				// Errors are logged twice, as text and as an exception, and the method falls
				// through to return null.
				AppLog.error(e.toString());
				AppLog.exception(new Exception(e.toString()));
			}
			return null;
		}

		/**
		 * Runs on the main thread: binds the list, search box, bulk-buy links and action bar, then
		 * derives the point totals and tiers, scrolls, and finally stores the product on the
		 * activity.
		 */
		@Override
		protected void onPostExecute(ProductVO product) {
			super.onPostExecute(product);
			// The list is bound in server order first; a DESC preference then re-sorts and rebinds
			// through applySort.
			updateEpisodeList(product);
			if (sortOrder == ProductVO.ProductSortOrder.DESC) {
				applySort(product, ProductVO.ProductSortOrder.DESC);
			}
			bindBulkBuyLinks(product);
			bindSearchBox(product);
			bindActionBar(product);
			// skipRefresh is consumed once: after a purchase result it suppresses one
			// refreshPurchaseState call and is cleared here.
			if (!skipRefresh) {
				refreshPurchaseState();
			} else {
				skipRefresh = false;
			}
			/*********************************************************************************************************************
			 * 공통 처리용 변수 초기화
			 *********************************************************************************************************************/
			selectedPointTotal = 0;
			// 포인트 높은 순으로 정렬
			ArrayList<EpisodeVO> sortedEpisodeVOs = (ArrayList<EpisodeVO>) product.getEpisodes().clone();
			// A cloned copy is sorted by point, highest first, so the product's own episode order
			// is not changed.
			Collections.sort(sortedEpisodeVOs, new Comparator<EpisodeVO>() {
				@Override
				public int compare(EpisodeVO vo1, EpisodeVO vo2) {
					return Integer.compare(vo2.getPoint(), vo1.getPoint());
				}
			});
			// count tracks only purchasable episodes; the loop stops once it reaches bulkBuyLimit.
			// Example with limit 2 and purchasable points 30, 20, 10: the total becomes 50 and the
			// loop exits after 20.
			int count = 0;
			// Free, already bought and pre-order statuses are skipped; every other status adds its
			// points.
			for (EpisodeVO episode : sortedEpisodeVOs) {
				switch (episode.getStatus()) {
					case FREE:
					case ALREADY_BUY:
					case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
					case PRE_ORDER:
					case PRE_ORDER_BUY_FINISHED_AND_CANCELABLE:
					case PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE:
					case PRE_ORDER_NOT_BUY_AND_NOT_CANCELABLE:
						// 무료 또는 이미 구매 했거나, 선주문으로 구매했거나 한경우면 소장 목록에서 제외
						break;
					default:
						selectedPointTotal += episode.getPoint();
						count++;
						break;
				}
				// The limit is checked after every episode, including skipped ones, so excluded
				// episodes never stop the loop early.
				if (ProductBulkBuyListActivity.bulkBuyLimit <= count) {
					break; // 선택 가능한 상한 개수까지만 루프 돌고 빠져나가기
				}
			}
			// The first tier is taken as the minimum spend that shows the banner.
			if (0 < product.getBulkBuyTiers().size()) {
				purchaseLimitPoints = product.getBulkBuyTiers().get(0).getPoints();
			}
			// Example: first tier 60 points and a purchasable total of 50 hides the banner; a
			// first tier of 0 never hides it.
			if (0 < purchaseLimitPoints && selectedPointTotal < purchaseLimitPoints) {
				hideBanner = true;
			} else {
				hideBanner = false;
			}
			// 구매 가능 티어 리스트에서 현재 구매가능한 포인트를 넘는 것들은 표시 안되게 제거하고 전달함
			ArrayList<BulkBuyTier> tiers = new ArrayList<>();
			// Tiers that need more points than are purchasable are removed. With a total of 50 and
			// tiers of 40 and 60, only the 40 tier stays.
			for (BulkBuyTier tier : product.getBulkBuyTiers()) {
				if (tier.getPoints() <= selectedPointTotal) {
					tiers.add(tier);
				}
			}
			// The product's tier list is replaced with the filtered list.
			product.setBulkBuyTiers(tiers);
			// The jump to the newest item happens only in ASC order, where the newest episode is
			// last.
			if (scrollToLatest && sortOrder == ProductVO.ProductSortOrder.ASC) {
				// 한번만 작동하도록 처리, activity 종료되기전까지
				scrollToLatest = false;
				// When autoScroll is false the scroll is skipped once and the flag is restored.
				if (autoScroll) {
					episodeRecycler.scrollToPosition(episodeRecycler.getAdapter().getItemCount() - 1);
				} else {
					autoScroll = true;
				}
				// The banner is sized for the last position; a position of 1 or more keeps the app
				// bar collapsed.
				updateBanner(product, episodeRecycler.getAdapter().getItemCount() - 1);
			} else {
				// The scroll is posted with zero delay so it runs in a later main-thread message,
				// after the list change above has been handled.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (autoScroll) {
							scrollToCurrentEpisode(sortOrder, product, episodeRecycler);
						} else {
							autoScroll = true;
						}
					}
				}, 0);
			}
			// Only ProductBulkBuyListActivity preselects episodes, starting from the target
			// episode and refreshing the list.
			if (baseActivity.getClass().equals(ProductBulkBuyListActivity.class)) {
				updateSelection(product, true, true, false, true);
			}
			onEpisodesBound(product);
			// The field is assigned after all binding, so during this method it still refers to
			// the previous product.
			ProductEpisodeListActivity.this.product = product;
		}
	}

	/**
	 * Switches the list order: updates sortOrder and the product's sort code, re-sorts the
	 * episodes, rebinds the search box and list, and scrolls to the top. Exceptions are logged,
	 * not rethrown.
	 */
	private void applySort(ProductVO product, ProductVO.ProductSortOrder value) {
		try {
			if (value == ProductVO.ProductSortOrder.ASC) {
				sortOrder = ProductVO.ProductSortOrder.ASC;
			} else {
				sortOrder = ProductVO.ProductSortOrder.DESC;
			}
			// The product keeps its own sort code so bindSearchBox can read it back via
			// getSortOrder.
			product.setSortOrderCode(value.getValue());
			product.sortEpisodes();
			bindSearchBox(product);
			updateEpisodeList(product);
			// stopScroll cancels any running fling so it does not override the jump to position 0.
			if (episodeRecycler != null && episodeLayoutManager != null) {
				episodeRecycler.stopScroll();
				episodeLayoutManager.scrollToPosition(0);
			}
			// Hook for subclasses, called after each re-sort.
			onEpisodeListReady();
		} catch (Exception e) {
			AppLog.exception(e);
		}
	}

	/**
	 * Binds the total-count label and the two sort labels: the active order is shown black and
	 * bold, the other light gray and normal, and VOLUME products use volume-specific texts.
	 */
	private void bindSearchBox(ProductVO product) {
		TextView totalCountInfoText = findViewById(R.id.episode_total_count_info_text);
		TextView sortAscText = findViewById(R.id.episode_search_option_sort_asc_text);
		TextView sortDescText = findViewById(R.id.episode_search_option_sort_desc_text);

		// The DESC label text depends on whether the product sells volumes or episodes.
		if (product.getEpisodeType() == EpisodeVO.SaleType.VOLUME) {
			sortDescText.setText(getString(R.string.product_home_activity_search_box_sort_desc_for_volume));
		} else {
			sortDescText.setText(getString(R.string.product_home_activity_search_box_sort_desc));
		}

		if (product.getSortOrder() == ProductVO.ProductSortOrder.ASC) {
			sortAscText.setTextColor(ContextCompat.getColor(this, R.color.app_font_color_black));
			sortDescText.setTextColor(ContextCompat.getColor(this, R.color.app_font_color_light_gray_99));
			sortAscText.setTypeface(null, Typeface.BOLD);
			sortDescText.setTypeface(null, Typeface.NORMAL);
		} else {
			sortAscText.setTextColor(ContextCompat.getColor(this, R.color.app_font_color_light_gray_99));
			sortDescText.setTextColor(ContextCompat.getColor(this, R.color.app_font_color_black));
			sortAscText.setTypeface(null, Typeface.NORMAL);
			sortDescText.setTypeface(null, Typeface.BOLD);
		}

		// Shows the arrow icon with 5dp padding when visible and removes it with zero padding
		// otherwise.
		if (product.isSortIconVisible()) {
			totalCountInfoText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.product_home_ico_list_large_up), null);
			totalCountInfoText.setCompoundDrawablePadding(DisplayUtil.dpToPx(5));
		} else {
			totalCountInfoText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			totalCountInfoText.setCompoundDrawablePadding(DisplayUtil.dpToPx(0));
		}

		// The count is the number of episodes in the product, formatted into an HTML string
		// resource.
		if (product.getEpisodeType() == EpisodeVO.SaleType.VOLUME) {
			totalCountInfoText.setText(Html.fromHtml(String.format(getString(R.string.product_episode_list_activity_search_box_total_episode_info_for_volume), product.getEpisodes().size())));
		} else {
			totalCountInfoText.setText(Html.fromHtml(String.format(getString(R.string.product_episode_list_activity_search_box_total_episode_info_for_episode), product.getEpisodes().size())));
		}

		// The listeners capture this product, so they keep acting on it until bindSearchBox binds
		// a newer product.
		sortAscText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Tapping the order already in effect does nothing.
					if (sortOrder == ProductVO.ProductSortOrder.ASC) {
						return;
					}
					applySort(product, ProductVO.ProductSortOrder.ASC);
					// 에피소드 +미리 배너 크기 설정
					updateBanner(product, 0);
					onEpisodesBound(product);
				} catch (Exception e) {
					AppLog.exception(e);
				}
			}
		});
		// Mirrors the ASC listener; applySort scrolls to position 0, so the banner is updated for
		// position 0, which expands the app bar.
		sortDescText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (sortOrder == ProductVO.ProductSortOrder.DESC) {
						return;
					}
					applySort(product, ProductVO.ProductSortOrder.DESC);
					// 에피소드 +미리 배너 크기 설정
					updateBanner(product, 0);
					onEpisodesBound(product);
				} catch (Exception e) {
					AppLog.exception(e);
				}
			}
		});
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set for any override the base
        // class runs from its own onCreate.
        baseActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();

    	// Removes the three observers added in registerEventObservers, so no events reach this
    	// activity after it is destroyed.
    	NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this);
    	NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE", this);
    	NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE", this);
	}

	/**
	 * Posts the reload event, which the UI_RELOAD observer of this activity answers by calling
	 * loadEpisodes.
	 */
	private static void notifyProductReload() {
		NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
	}

	private void closeActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The retry dialog is shown only when the runtime class is exactly
		// ProductEpisodeListActivity.
		if (pendingErrorDialog) {
			if (baseActivity.getClass().equals(ProductEpisodeListActivity.class)) {
				showRetryDialog();
			}
		}
	}

	/**
	 * Retry posts the reload event and Close finishes the activity.
	 */
	private void showRetryDialog() {
		showConfirmDialog(
				getString(R.string.common_error_message_ticket_use_ticket_type_mismatch),
				getString(R.string.retry_jp), getString(R.string.Close), () ->
						notifyProductReload(), () ->
						closeActivity());
	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();

		// A missing product id defaults to 0, which ends the activity at the check below.
		productId = getIntent().getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0);
		extraValueOne = getIntent().getStringExtra(IntentFactory.EXTRA_VALUE_ONE);
		extraValueTwo = getIntent().getStringExtra(IntentFactory.EXTRA_VALUE_TWO);

		if (!StringUtils.isEmpty(extraValueOne)) {
			applyExtraValueOne(extraValueOne);
		}
		if (!StringUtils.isEmpty(extraValueTwo)) {
			applyExtraValueTwo(extraValueTwo);
		}

		// The episode type code is upper-cased before SaleType.fromValue, so lowercase codes from
		// the intent are accepted.
		String episodeTypeCode = getIntent().getStringExtra(IntentFactory.EXTRA_EPISODE_TYPE);
		if (!StringUtils.isEmpty(episodeTypeCode)) {
			episodeType = EpisodeVO.SaleType.fromValue(episodeTypeCode.toUpperCase());
		}

		// The initial sort order comes from ProductVO.getProductById for this product id.
		sortOrder = ProductVO.getProductById(productId);
		scrollToLatest = getIntent().getBooleanExtra(IntentFactory.EXTRA_SCROLL_TO_LATEST, false);
		rentMode = getIntent().getBooleanExtra(IntentFactory.EXTRA_RENT_MODE, false);

		// Observers are registered only for a valid product id; otherwise the activity shows an
		// error and finishes.
		if (productId <= 0) {
			showErrorMessage(R.string.common_error_message);
			finish();
		} else {
			registerEventObservers();
		}
	}

	/**
	 * Wires the two bulk-buy entry points and sets their visibility from the product. A null
	 * product hides the link area, which is how initViews calls it before any data arrives.
	 */
	protected void bindBulkBuyLinks(ProductVO product) {
		View bulkBuyLinkLayout = findViewById(R.id.bulk_buy_link_layout);
		View bulkBuyLinkLayoutForRent = findViewById(R.id.bulk_buy_link_layout_for_rent);
		//대여모드
		bulkBuyLinkLayoutForRent.setVisibility(View.GONE);

		bulkBuyLinkLayoutForRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = v;
				// The clicked view is disabled for 1000 ms so a quick double tap does not start
				// the screen twice.
				view.setClickable(false);
				startActivity(IntentFactory.createBulkBuyIntent(ProductEpisodeListActivity.this, product.getId(), product.getEpisodeType().getValue()));

				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setClickable(true);
					}
				}, 1000);
			}
		});
		findViewById(R.id.bulk_buy_link_layout_for_normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = v;
				view.setClickable(false);

				// Uses the activity fields productId and episodeType, not the captured product, to
				// build the bulk-buy list intent.
				startActivity(IntentFactory.createBulkBuyListIntent(ProductEpisodeListActivity.this, productId, episodeType.getValue()));

				// 한번에 구매 버튼 클릭 여부 태깅
				Analytics.INSTANCE.track(Analytics.EventName.PARAMS_EVENT, new HashMap<Analytics.ParamKey, Object>() {{
					// Analytics marks whether a bulk-buy campaign is active by whether the product
					// has a banner path.
					put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_TO_GO_TO_BUY_BULK.withParams("EPISODE_LIST_BUTTON", !StringUtils.isEmpty(product.getBannerPath()) ? "BUY_BULK_CAMPAIGN_IS_ACTIVE" : "BUY_BULK_CAMPAIGN_NOT_ACTIVE"));
				}});

				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setClickable(true);
					}
				}, 1000);
			}
		});

		// The link area is hidden unless the product is OPEN and its free plan is not WEB_ONLY.
		if (null == product || product.getOpenState() != ProductVO.ProductOpenState.OPEN || product.getFreePlanType() == ProductVO.FreePlanType.WEB_ONLY) {
			bulkBuyLinkLayout.setVisibility(View.GONE);
		} else {
			bulkBuyLinkLayout.setVisibility(View.VISIBLE);
			//대여모드
			if (episodeType == EpisodeVO.SaleType.EPISODE && product.isRentable()) {
				bulkBuyLinkLayoutForRent.setVisibility(View.VISIBLE);
			}
		}

		// 일괄 구매 모드 영역 숨기기
		findViewById(R.id.bulk_buy_mode_layout).setVisibility(View.GONE);
		// Both bulk-buy mode areas stay hidden on this screen.
		findViewById(R.id.bulk_buy_mode_get_bonus_info_layout).setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The layout must be set before any findViewById call in this method.
		setContentView(R.layout.activity_product_episode_list);

		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		// The app bar starts collapsed; updateBanner expands it only when a banner is shown at the
		// top of the list.
		appBarLayout.setExpanded(false);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
				AppLog.debug("offset : %d", offset);
			}
		});
		bannerLayout = findViewById(R.id.banner_image_layout);
		bannerImage = (ResizableCustomImageView) findViewById(R.id.banner_image);
		// Banner taps are tracked and then open the bulk-buy list for this product.
		bannerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.INSTANCE.track(Analytics.EventName.PARAMS_EVENT, new HashMap<Analytics.ParamKey, Object>() {{
					// 한번에 구매 배너 클릭 여부 태깅
					put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_TO_GO_TO_BUY_BULK.withParams("EPISODE_LIST_BANNER"));
				}});
				startActivity(IntentFactory.createBulkBuyListIntent(ProductEpisodeListActivity.this, productId, episodeType.getValue()));
			}
		});

		// Called with null so the bulk-buy links stay hidden until the first response is bound.
		bindBulkBuyLinks(null);
		bindBannerLayout();

		// Starts the first network load once all views are in place.
		loadEpisodes();
	}

	/**
	 * Sets the title from the product, makes the back button finish the activity, and hides the
	 * select-all menu.
	 */
	protected void bindActionBar(ProductVO product) {
		findViewById(R.id.action_bar_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.action_bar_title)).setText(product.getTitle());

		findViewById(R.id.action_bar_select_all_item_menu).setVisibility(View.GONE);
	}

	/**
	 * Registers three events for this activity: reload calls loadEpisodes, close finishes, and
	 * redirect opens the purchase screen that matches the episode's status.
	 */
	protected void registerEventObservers() {
		NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD !!!!!");
				// Events arriving while the activity is finishing are ignored.
				if (isFinishing()) {
					return;
				}
				loadEpisodes();
			}
		});

		NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE", this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE !!!!!");
				if (isFinishing()) {
					return;
				}
				finish();
			}
		});

		NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE", this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE !!!!!");

				// msg.obj must be a HashMap<String, String> holding product_id, episode_id and
				// use_type; a wrong type or unparsable id throws, and the exception is logged.
				if (null != msg.obj) {
					try {
						HashMap<String, String> dataMap = new HashMap<>();
						dataMap = (HashMap<String, String>) msg.obj;

						// Long.parseLong throws when a key is missing, and that case ends in the
						// catch block as well.
						long productId = Long.parseLong(dataMap.get("product_id"));
						long episodeId = Long.parseLong(dataMap.get("episode_id"));
						String episodeAvailableType = dataMap.get("use_type"); // EpisodeVO.EpisodeStatus

						// An event for another product, a non-positive id or an empty use_type
						// closes this screen instead of redirecting.
						if (productId != ProductEpisodeListActivity.this.productId || productId <= 0 || episodeId <= 0 || StringUtils.isEmpty(episodeAvailableType)) {
							finish();
							return;
						}

						// use_type is compared with EpisodeStatus values: PRE_ORDER opens
						// pre-order, PRE_ORDER_BUY_FINISHED_AND_CANCELABLE opens cancellation, and
						// any other value opens the single-episode purchase.
						if (episodeAvailableType.equals(EpisodeVO.EpisodeStatus.PRE_ORDER.getValue())) {
							// 선주문 구매 페이지
							Intent intent = IntentFactory.createPreOrderIntent(ProductEpisodeListActivity.this, productId, episodeId);
							startActivityForResult(intent, IntentFactory.REQUEST_CODE_PRE_ORDER);

						} else if (episodeAvailableType.equals(EpisodeVO.EpisodeStatus.PRE_ORDER_BUY_FINISHED_AND_CANCELABLE.getValue())) {
							// 선주문 취소
							Intent intent = IntentFactory.createPreOrderCancelIntent(ProductEpisodeListActivity.this, productId, episodeId);
							startActivityForResult(intent, IntentFactory.REQUEST_CODE_PRE_ORDER_CANCELABLE);

						} else {
							// 에피소드, 볼륨 단권구매
							Intent intent = IntentFactory.createBuyEpisodeIntent(ProductEpisodeListActivity.this, productId, episodeId);
							startActivityForResult(intent, IntentFactory.REQUEST_CODE_BUY_EPISODE);
						}
					} catch (Exception e) {
						AppLog.exception(e);
					}
				}
			}
		});
	}

	/**
	 * Handles results from the three purchase screens that the redirect observer starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppLog.debug("ProductHome onActivityResult - requestCode : %d , resultCode : %d", requestCode, resultCode);

		if (IntentFactory.REQUEST_CODE_BUY_EPISODE == requestCode) {
			if (IntentFactory.RESULT_OK == resultCode) {
				long buyProductId = data.getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0);
				long buyEpisodeId = data.getLongExtra(IntentFactory.EXTRA_EPISODE_ID, 0);
				boolean isRentMode = data.getBooleanExtra(IntentFactory.EXTRA_RENT_MODE, false);

				// Invalid or mismatched ids fall back to a full reload through the UI_RELOAD
				// event.
				if (buyProductId <= 0 || buyProductId != productId || buyEpisodeId <= 0) {
					NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
					return;
				}

				// Product and episode are looked up in AppGlobalApplication; if either is missing,
				// a full reload is used instead.
				ProductVO product = AppGlobalApplication.getProduct(productId);
				EpisodeVO episodeVo = AppGlobalApplication.getEpisode(buyEpisodeId);

				if (null == product || null == episodeVo) {
					NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
					return;
				}

				// 대여모드 구분
				if (isRentMode) {
					episodeVo.markPurchased();
				} else {
					episodeVo.unmarkPurchased();
				}

				// Set before refreshEpisode so the next onPostExecute skips refreshPurchaseState
				// once.
				skipRefresh = true;
				refreshEpisode(product, episodeVo, buyEpisodeId, false, false);
			}
		} else if (IntentFactory.REQUEST_CODE_PRE_ORDER == requestCode) {
			// 선주문 구매
			if (IntentFactory.RESULT_OK == resultCode) {
				// After a pre-order or a cancellation, the reload keeps the current scroll
				// position because autoScroll is false for one scroll step.
				autoScroll = false;
				NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
			}
		} else if (IntentFactory.REQUEST_CODE_PRE_ORDER_CANCELABLE == requestCode) {
			// 선주문 취소
			if (IntentFactory.RESULT_OK == resultCode) {
				autoScroll = false;
				NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
			}
		}
	}

	/**
	 * Shows or hides the bulk-buy banner and expands the app bar only when visiblePosition is 0 or
	 * less. It does nothing until the banner views exist or for subclasses, and it returns early
	 * with the bar collapsed when there is no banner path or hideBanner is set.
	 */
	protected void updateBanner(ProductVO product, int visiblePosition) {
		if (appBarLayout == null) {
			return;
		}
		if (bannerLayout == null) {
			return;
		}
		if (bannerImage == null) {
			return;
		}
		// Exact class match, so any subclass never shows the banner.
		if (!baseActivity.getClass().equals(ProductEpisodeListActivity.class)) {
			return;
		}
    	if (StringUtils.isEmpty(product.getBannerPath())) {
    		bannerLayout.setVisibility(View.GONE);
    		bannerImage.setVisibility(View.GONE);
    		appBarLayout.setExpanded(false);
    		return;
	    }

	    if (hideBanner) {
		    bannerLayout.setVisibility(View.GONE);
		    bannerImage.setVisibility(View.GONE);
		    appBarLayout.setExpanded(false);
		    return;
	    } else {
		    bannerLayout.setVisibility(View.VISIBLE);
		    bannerImage.setVisibility(View.VISIBLE);
	    }

    	// 목록 첫 위치일 때만 배너를 펼친다
	    if (visiblePosition < 1) {
	    	// Expanded only at the top of the list; any later position keeps the bar collapsed.
	    	appBarLayout.setExpanded(true);
	    } else {
		    appBarLayout.setExpanded(false);
	    }

		/* Load Banner. */
		ApiClient.getInstance().loadImage(product.getBannerPath(), bannerImage, false);
	}

	/**
	 * Creates the RecyclerView adapter and vertical layout manager on the first call and reuses
	 * the adapter on later calls via updateProduct; both paths end with notifyDataSetChanged.
	 */
	protected void updateEpisodeList(ProductVO product) {
		try {
			if (episodeAdapter == null) {
				episodeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
				episodeLayoutManager = new LinearLayoutManager(this);
				episodeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				episodeAdapter = new ProductListAdapter(this, product);
				episodeRecycler.setAdapter(episodeAdapter);
				episodeRecycler.setLayoutManager(episodeLayoutManager);
			} else {
				// Later loads reuse the same adapter, so the RecyclerView keeps its scroll state.
				episodeAdapter.updateProduct(product);
			}
			episodeAdapter.notifyDataSetChanged();
			// A new listener is added on every call.
			episodeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}
			});

		} catch (Exception e) {
			AppLog.exception(e);
		}
	}

	/** 리스트 및 구매정보 읽기 */
	protected synchronized void loadEpisodes() {
		// Checked again because the reload observer can call this method directly.
		if (productId <= 0) {
			showErrorMessage(R.string.common_error_message);
			finish();
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("product_id", Long.toString(productId));
		// When episodeType is null the server decides the type, and the parsed response then sets
		// the field.
		if (null != episodeType) {
			params.put("episode_type", episodeType.getValue());
		}
		// Shows the loading indicator before the request is sent.
		showLoading(null, -1);
		ApiClient.getInstance().requestEpisodes(params, responseListener, errorListener);
	}

    /**
     * Handles a successful response on the main thread: counts it, closes the screen when data is
     * empty, and otherwise starts a new parse task.
     */
    Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info(" !!!!! Request OK !!!!! ");
            AppLog.info(response.toString());
            pendingErrorDialog = false;
            // The count lets errorListener close the screen only when no list has ever arrived.
            ++responseCount;
            // optString returns an empty string for a missing key, so a response without data is
            // treated as an error and ends the activity.
            if (StringUtils.isEmpty(response.optString("data"))) {
                AppLog.error(response.toString());
                showErrorMessage(R.string.common_error_message);
                finish();
                return;
            }
            productJson = response.toString();
            loadTask = new ProductEpisodeLoadTask();
            // A new task is created for each response, because an AsyncTask can be executed only
            // once.
            loadTask.execute(response);
        }
    };

    /**
     * Shows an error for a failed request and clears skipRefresh so a later load refreshes
     * purchase state normally; after at least one successful response the current list stays on
     * screen.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	skipRefresh = false;
            AppLog.error(error.toString());
            AppLog.exception(error);
            showErrorMessage(R.string.common_error_message);
            // 아직 한 번도 목록을 받지 못했으면 화면을 닫는다
	        if (responseCount == 0) {
		        finish();
	        }
        }
    };

	/**
	 * Finds the index of the product's target episode in display order and scrolls there unless
	 * autoScroll suppresses it, then updates the banner for that index. With no match the index
	 * stays 0; with several matches the last one wins.
	 */
	protected void scrollToCurrentEpisode(ProductVO.ProductSortOrder sortOrder, ProductVO product, RecyclerView episodeRecycler) {
		try {
			int visiblePosition = 0;

			// In ASC order the index is the episode's position in the list.
			if (sortOrder == ProductVO.ProductSortOrder.ASC) {
				int count = 0;
				for (EpisodeVO episode : product.getEpisodes()) {
					if (product.getTargetEpisodeId(product.getEpisodeType()) == episode.getEpisodeId()) {
						visiblePosition = count;
					}
					count++;
				}
	    	}
	    	// In DESC order the list is walked backward. Example with 5 episodes and the target at
	    	// index 1: i runs 4, 3, 2, 1 and count reaches 3 at i = 1, so the position is 3.
	    	if (sortOrder == ProductVO.ProductSortOrder.DESC) {
			    int count = 0;
			    // 역순 목록에서의 대상 에피소드 위치
			    for (int i = product.getEpisodes().size() - 1; i >= 0; i--) {
				    EpisodeVO episode = product.getEpisodes().get(i);
				    if (product.getTargetEpisodeId(product.getEpisodeType()) == episode.getEpisodeId()) {
					    visiblePosition = count;
				    }
				    count++;
			    }
		    }
	    	if (autoScroll) {
			    scrollToPosition(episodeRecycler, visiblePosition, true);
		    } else {
	    		autoScroll = true;
		    }
			// The banner uses the computed index even when the scroll was skipped.
			updateBanner(product, visiblePosition);
		} catch (Exception e) {
			AppLog.exception(e);
		}
	}
	/**
	 * Subclass hook, called after each load and after each sort change.
	 */
	protected void onEpisodesBound(ProductVO product) {}

	/**
	 * Subclass hook, called at the end of applySort.
	 */
	protected void onEpisodeListReady() {}

	/**
	 * Jumps to position, then on the next main-thread message centres the item when isComplete is
	 * true.
	 */
	protected void scrollToPosition(final RecyclerView recyclerView, final int position, final boolean isComplete) {
		try {
			recyclerView.scrollToPosition(position);
			// The second step is posted so the first scroll has been laid out and
			// findViewByPosition can return the item view.
			new Handler().post(new Runnable() {
				@Override public void run() {
					if (!isComplete) {
						return;
					}
					try {
						// The offset is half the list height minus the item height. With a 1000 px
						// list and a 100 px item, the item's top ends up 400 px below the top.
						View view = recyclerView.getLayoutManager().findViewByPosition(position);
						if (null != view) {
							((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, (recyclerView.getHeight() / 2) - (view.getHeight()));
						}
					} catch (Exception e) {
						AppLog.exception(e);
					}
				}
			});
		} catch (Exception e) {
			AppLog.exception(e);
		}
	}

	// 일괄구매 선택 상태 갱신
	protected void updateSelection(ProductVO product, boolean selectable, boolean refreshList, boolean showLimitOverError, boolean fromTargetEpisode) {
		// Marks episodes as selected for bulk purchase, up to bulkBuyLimit, skipping free, bought
		// and pre-order statuses, and optionally only from the target episode onward. A target id
		// of 0 or less makes every episode eligible. count collects purchasable episodes so the
		// limit-over message can be shown.
		if (null == product || null == product.getEpisodes() || 0 >= product.getEpisodes().size()) {
			return;
		}
		int count = 0;
		int selectCount = 0;
		// Forward pass in ASC order, or in DESC order when selecting from the target episode;
		// otherwise the backward pass below is used.
		if (sortOrder == ProductVO.ProductSortOrder.ASC || (sortOrder == ProductVO.ProductSortOrder.DESC && fromTargetEpisode)) {
			boolean targetEpisodeResultFlag = false;
			for (EpisodeVO episode : product.getEpisodes()) {
				// Once the target episode is reached, the flag stays true for every later episode.
				if (episode.getEpisodeId() == product.getTargetEpisodeId(product.getEpisodeType()) || product.getTargetEpisodeId(product.getEpisodeType()) <= 0) {
					// 대상 에피소드부터 선택 가능
					targetEpisodeResultFlag = true;
				}
				// When selectable is false, every episode falls through to the deselect at the end
				// of the loop.
				if (selectable) {
					switch (episode.getStatus()) {
						case FREE:
						case ALREADY_BUY:
						case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
						case PRE_ORDER:
						case PRE_ORDER_BUY_FINISHED_AND_CANCELABLE:
						case PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE:
						case PRE_ORDER_NOT_BUY_AND_NOT_CANCELABLE:
							// 무료, 구매 완료, 선주문 상태는 선택 불가
							episode.setSelected(false);
							continue;
						default:
							// With fromTargetEpisode, owned episodes and episodes before the
							// target are skipped before they are counted.
							if (fromTargetEpisode && episode.isOwned()) {
								episode.setSelected(false);
								continue;
							}
							if (fromTargetEpisode && !targetEpisodeResultFlag) {
								episode.setSelected(false);
								continue;
							}
							// Episodes beyond the limit stay unselected but still increase count,
							// which triggers the limit-over message. Example with a limit of 2 and
							// 4 eligible episodes: 2 are selected and count ends at 4.
							if (selectCount >= ProductBulkBuyListActivity.bulkBuyLimit) {
								episode.setSelected(false);
							} else {
								// In rent mode, episodes with no rent tickets or already readable
								// through a rent ticket are skipped before they are counted.
								if (rentMode) {
									if (episode.getRentTicketCount() <= 0) {
										episode.setSelected(false);
										continue;
									}
									switch (episode.getStatus()) {
										case RENT_TICKET_READABLE:
										case RENT_X_HOUR_TICKET_READABLE:
											episode.setSelected(false);
											continue;
										default:
											episode.setSelected(true);
											break;
									}
								} else {
									episode.setSelected(true);
								}
								selectCount++;
							}
							count++;
							continue;
					}
				}
				// Reached only when selectable is false, since every switch branch ends in
				// continue.
				episode.setSelected(false);
			}
		}
    	// Backward pass for DESC order when not selecting from the target episode; it applies the
    	// same status, limit and rent rules while walking from the last episode to the first.
    	if (sortOrder == ProductVO.ProductSortOrder.DESC && !fromTargetEpisode) {
			boolean beforeTargetEpisode = true;
			for (int i = product.getEpisodes().size() - 1; i >= 0; i--) {
				EpisodeVO episode = product.getEpisodes().get(i);
				if (episode.getEpisodeId() == product.getTargetEpisodeId(product.getEpisodeType()) || product.getTargetEpisodeId(product.getEpisodeType()) <= 0) {
					beforeTargetEpisode = false;
				}
				if (selectable) {
					switch (episode.getStatus()) {
						case FREE:
						case ALREADY_BUY:
						case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
						case PRE_ORDER:
						case PRE_ORDER_BUY_FINISHED_AND_CANCELABLE:
						case PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE:
						case PRE_ORDER_NOT_BUY_AND_NOT_CANCELABLE:
							// 무료, 구매 완료, 선주문 상태는 선택 불가
							episode.setSelected(false);
							break;
						default:
							if (fromTargetEpisode && episode.isOwned()) {
								episode.setSelected(false);
							} else if (fromTargetEpisode && !beforeTargetEpisode) {
								episode.setSelected(false);
							} else {
								if (selectCount >= ProductBulkBuyListActivity.bulkBuyLimit) {
									episode.setSelected(false);
								} else if (rentMode) {
									if (episode.getRentTicketCount() <= 0) {
										episode.setSelected(false);
									} else {
										switch (episode.getStatus()) {
											case RENT_TICKET_READABLE:
											case RENT_X_HOUR_TICKET_READABLE:
												episode.setSelected(false);
												break;
											default:
												episode.setSelected(true);
												selectCount++;
												break;
										}
									}
								} else {
									episode.setSelected(true);
									selectCount++;
								}
								count++;
							}
							break;
					}
				} else {
					episode.setSelected(false);
				}
			}
        }
		// Rebinds the list so the adapter shows the new selection flags.
		if (refreshList) {
            updateEpisodeList(product);
        }
        if (showLimitOverError) {
			// The message appears only when more purchasable episodes were found than the limit,
			// formatted with the limit and using the rent-mode text when rentMode is set.
			if (count > ProductBulkBuyListActivity.bulkBuyLimit) {
				String message = baseActivity.getString(R.string.common_bulk_buy_max_selected_item_count);
				showMessage(String.format(rentMode ? baseActivity.getString(R.string.common_bulk_buy_max_selected_item_count_for_rent) : message, ProductBulkBuyListActivity.bulkBuyLimit));
				Analytics.INSTANCE.track(Analytics.EventName.PARAMS_EVENT, new HashMap<Analytics.ParamKey, Object>() {{
					put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_OVER_COUNT_IN_BUY_BULK.build());
				}});
			}
		}
	}
}
