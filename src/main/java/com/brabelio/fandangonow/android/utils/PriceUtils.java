package com.brabelio.fandangonow.android.utils;

import android.content.Context;

import com.brabelio.fandangonow.android.R;

import java.util.Locale;

/**
 * Contains Utilities for dealing with Prices for Movies and Rentals.
 */
public class PriceUtils
{
    private static final String PRICE_FORMAT = "%s%.2f";

    /**
     * Given a number convert it to a price usable by user
     *
     * @param price price amount
     * @return String of the price with the currency symbol to be used in the app
     */
    public static String convertPriceToString(Double price, Context c)
    {
        String priceStr;
        // Locale.US keeps the decimal point a dot in every locale, so 3.5 becomes the symbol
        // followed by "3.50". A null price throws on unboxing.
        if (price == 0.0)
            priceStr = c.getResources().getString(R.string.currency_symbol) + "0.00";
        else
            priceStr = String.format(Locale.US, PRICE_FORMAT, c.getResources().getString(R.string.currency_symbol), price);
        return priceStr;
    }
}
