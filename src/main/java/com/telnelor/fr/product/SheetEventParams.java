/*
 * Analytics parameter map for the recommend bottom sheet view event, holding the activity's
 * product id as text under FROM.
 */
package com.telnelor.fr.product;

import java.util.HashMap;

import analytics.Analytics;

class SheetEventParams extends HashMap<Analytics.ParamKey, Object> {
  final ProductHomeActivity productActivity;
  
  SheetEventParams(ProductHomeActivity productActivity) {
    this.productActivity = productActivity;
    put(Analytics.ParamKey.FROM, String.valueOf(productActivity.productId));
  }
}
