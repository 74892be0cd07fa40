package com.brabelio.fandangonow.android.utils;

import java.util.Calendar;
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

    /**
     * 13 to 19 digits that pass the Luhn check.
     */
    public static boolean isValidCreditCard(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * "MMyy", as the card form holds it (the form puts the "/" in), with a month from 01 to 12,
     * not before the current month.
     */
    public static boolean isValidExpiryDate(String expiry) {
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])\\d\\d")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = 2000 + Integer.parseInt(expiry.substring(2));
        return year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1);
    }

    public static boolean isValidCvv(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }

    public static boolean isValidName(String name) {
        return name != null && !name.trim().isEmpty();
    }

    /**
     * Five digits, optionally followed by "-" and four more.
     */
    public static boolean isValidZip(String zip) {
        return zip != null && zip.matches("\\d{5}(-\\d{4})?");
    }
}
