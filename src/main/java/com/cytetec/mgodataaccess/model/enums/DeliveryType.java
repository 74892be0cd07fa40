/*
 * Two delivery values, STREAM and DOWNLOAD, with STREAM at ordinal zero.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum DeliveryType {
    STREAM, DOWNLOAD
}
