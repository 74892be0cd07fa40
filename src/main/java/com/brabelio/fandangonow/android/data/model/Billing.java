package com.brabelio.fandangonow.android.data.model;

import java.util.List;

/**
 * Answer of the billing verify call: totals and the adjustments the server accepted. errors comes
 * from BaseObject.
 */
public class Billing extends BaseObject {
    private List<Adjustment> adjustments;
    private Double grandTotal;
    private SalesTax salesTax;
    private SalesTaxSettings salesTaxSettings;

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public Double getGrandTotal() {
        return grandTotal;
    }

    public SalesTax getSalesTax() {
        return salesTax;
    }

    public SalesTaxSettings getSalesTaxSettings() {
        return salesTaxSettings;
    }
}
