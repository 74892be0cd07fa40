/*
 * Rebuilds the whole text after each edit: it keeps only the digits and inserts a space before
 * every fourth one. The flag stops the watcher from reacting to its own rewrite.
 */
package com.cytetec.application.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number in blocks of four digits as it is typed ("4111 1111 1111 1111").
 */
public class CreditCardTextWatcher implements TextWatcher {

    /**
     * True while afterTextChanged is rewriting the text; s.replace fires this watcher again, and
     * this flag makes that nested call return at once.
     */
    private boolean mFormatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        mFormatting = true;
        // Every non-digit is dropped, so "4111-11" becomes "411111" and is shown as "4111 11"; no
        // length limit is applied, and empty text stays empty.
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // Replacing only when the grouping differs avoids an edit, and a second round of watcher
        // calls, when the text is already formatted.
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
        }
        mFormatting = false;
    }
}
