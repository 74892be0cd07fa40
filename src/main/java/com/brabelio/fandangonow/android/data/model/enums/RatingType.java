/*
 * Twelve rating constants; PG13 and NC17 have no separators, so valueOf needs exactly those
 * spellings.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum RatingType {
    G,
    PG,
    PG13,
    R,
    NR,
    NC17,
    TVY,
    TVY7,
    TVG,
    TVPG,
    TV14,
    TVMA
}
