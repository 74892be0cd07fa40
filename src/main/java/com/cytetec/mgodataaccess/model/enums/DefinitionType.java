/*
 * Two definition values, SD and HD, declared in that order.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum DefinitionType {
    SD, HD
}
