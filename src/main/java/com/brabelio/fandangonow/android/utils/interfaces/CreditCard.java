package com.brabelio.fandangonow.android.utils.interfaces;

import java.util.regex.Pattern;

/**
 * Interface to handle the specifics that control the credit card
 */
public interface CreditCard {
    /**
     * Returns the Pattern of the String that distinguishes the credit card type
     *
     * @return the Pattern that describes the credit card type start
     */
    Pattern getTypePattern();
    /**
     * Returns the verification pattern
     *
     * @return the Pattern verification
     */
    Pattern getVerifyPattern();
    /**
     * Returns the format of the credit card number
     *
     * @return int array representing the format of the credit card
     */
    int[] getFormat();

}
