package com.brabelio.fandangonow.android.utils;

import java.util.regex.Pattern;

/**
 * Card helpers for the add-payment-method call.
 */
public class CreditCardUtil {

    /**
     * Card types by the leading digits of the number.
     */
    public enum CardType {
        VISA("^4"), MASTERCARD("^(5[1-5]|2[2-7])"), AMEX("^3[47]"), DISCOVER("^6(011|5)"), UNKNOWN("$^");

        private final Pattern typePattern;

        CardType(String typePattern) {
            this.typePattern = Pattern.compile(typePattern);
        }
    }

    public static CardType identifyCreditCardType(String ccNumber) {
        for (CardType type : CardType.values()) {
            if (ccNumber != null && type.typePattern.matcher(ccNumber).find()) {
                return type;
            }
        }
        return CardType.UNKNOWN;
    }

    /**
     * "MM/yy", as the card form gives it, becomes "MM/20yy"; anything else is passed on as it is.
     */
    public static String getCreditCardExpirationDate(String expirationDate) {
        if (expirationDate != null && expirationDate.matches("\\d\\d/\\d\\d")) {
            return expirationDate.substring(0, 3) + "20" + expirationDate.substring(3);
        }
        return expirationDate;
    }
}
