/*
 * Two language values, EN and FR, with EN at ordinal zero.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum LanguageType {
    EN, FR
}
