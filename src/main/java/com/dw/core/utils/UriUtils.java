package com.dw.core.utils;

/**
 * Base of the app's BTUriUtils, which holds the URI helpers the app uses.
 */
public class UriUtils {
}
