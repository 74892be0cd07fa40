/*
 * Two purchase kinds, PURCHASE and RENTAL, with PURCHASE at ordinal zero.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum PurchaseType {
    PURCHASE, RENTAL
}
