/*
 * Holds a sales tax amount and the amount it was charged on, both as floats that default to 0 when
 * unset.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * The class and its accessors are final, so neither can be overridden in a subclass.
 */
public final class SalesTax implements Serializable {

    private float salesTaxAmount;
    private float taxableAmount;

    public SalesTax() {

    }


    public final float getSalesTaxAmount() {
        return this.salesTaxAmount;
    }

    public final float getTaxableAmount() {
        return this.taxableAmount;
    }

    public final void setSalesTaxAmount(float salesTaxAmount) {
        this.salesTaxAmount = salesTaxAmount;
    }

    public final void setTaxableAmount(float taxableAmount) {
        this.taxableAmount = taxableAmount;
    }
}
