/*
 * Three caption states; declaration order fixes each ordinal and the values() order.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum CaptionState {
    NO_CAPTIONS,
    CAPTIONS_ON,
    CAPTIONS_OFF
}
