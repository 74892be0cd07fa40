/*
 * Two constants, EN and FR, matching CaptionType's names apart from OFF.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LanguageType {
    EN,
    FR
}
