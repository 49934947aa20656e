/*
 * Moshi qualifier, kept at runtime so Moshi can match NullToEmptyStringAdapter.
 */
package com.telnelor.fr.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier annotation class NullToEmptyString
