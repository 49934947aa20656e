package com.telnelor.fr.vo;

/**
 * Date formats for showing API dates to the user.
 */
public final class ApiConstants {
    /** Day-level date shown on terms pages, e.g. an event period "2024/01/31 - 2024/02/29". */
    public static final String DEFAULT_SIMPLE_DATE_FORMAT_STRING = "yyyy/MM/dd";

    private ApiConstants() {}
}
