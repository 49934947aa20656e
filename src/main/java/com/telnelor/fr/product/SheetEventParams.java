package com.telnelor.fr.product;

import java.util.HashMap;

import analytics.AnalyticsTracker2;

/**
 * Params for VIEW_BOTTOM_SHEET_RECOMMEND; FROM carries the product id as a string, e.g. "123".
 */
class SheetEventParams extends HashMap<AnalyticsTracker2.ParamKey, Object> {
  final ProductHomeActivity productActivity;
  
  SheetEventParams(ProductHomeActivity paramProductHomeActivity) {
    this.productActivity = paramProductHomeActivity;
    put(AnalyticsTracker2.ParamKey.FROM, String.valueOf(paramProductHomeActivity.productId));
  }
}
