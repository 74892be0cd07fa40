/*
 * OFF plus EN and FR, whose names match LanguageType apart from OFF.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum CaptionType {
    OFF,
    EN,
    FR
}
