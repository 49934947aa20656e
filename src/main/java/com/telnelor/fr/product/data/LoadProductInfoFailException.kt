/*
 * Exception that pairs a message with an ApiClient error code for callers to inspect.
 */
package com.telnelor.fr.product.data

import network.ApiClient

class LoadProductInfoFailException(message: String, val statusCode: ApiClient.ErrorCode) : Exception(message)
