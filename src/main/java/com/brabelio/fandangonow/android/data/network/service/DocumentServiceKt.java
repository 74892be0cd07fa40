/*
 * Holds five private document key strings and a package-visible static DocumentService slot that
 * starts as null.
 */
package com.brabelio.fandangonow.android.data.network.service;

public final class DocumentServiceKt {
    private static final String PRIVACY = "privacy";
    private static final String TOS = "terms";
    private static final String USAGE = "userights";
    private static final String FAQ = "faq";
    private static final String PREORDER = "offers";
    static DocumentService instance;
}
