/*
 * Result exposing a hit count and a list of hits of type T.
 */
package com.cytetec.mgodataaccess.model;

import java.util.List;

public interface IEndlessHitListPartialResult<T> {
    int getHitCount();
    List<T> getHits();
}
