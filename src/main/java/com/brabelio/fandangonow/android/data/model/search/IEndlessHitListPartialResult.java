/*
 * Gives one batch of hits, its size, and the total across all pages.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.util.List;

public interface IEndlessHitListPartialResult<T> {
    int getTotalCount();

    int getHitCount();

    List<T> getHits();
}
