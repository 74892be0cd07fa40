/*
 * Three typeface weights whose ordinals rise from REGULAR through SEMIBOLD to BOLD.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum TypefaceWeightType {
    REGULAR,
    SEMIBOLD,
    BOLD
}
