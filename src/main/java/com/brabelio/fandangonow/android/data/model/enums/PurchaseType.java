/*
 * Two constants, PURCHASE and RENTAL; valueOf needs the names spelled exactly.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum PurchaseType {
    PURCHASE,
    RENTAL
}
