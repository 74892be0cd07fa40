/*
 * Joins the movie, TV show and person sections of one search into a single partial result, merging
 * their items and summing their totals.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable , IEndlessHitListPartialResult<SearchResultListItem> {

    private SearchResultContentList movies;
    private SearchResultContentList tvshows;
    private SearchResultPersonList people;

    @Override public int getHitCount() {
        // Builds the full merged list just to size it; e.g. 3 movies, 2 shows and 1 person give 6.
        return getHits().size();
    }

    @Override public List<SearchResultListItem> getHits() {
        // Order is movies, then TV shows, then people, in a new list on each call; all three
        // sections and their items must be non-null.
        List<SearchResultListItem> hits = new ArrayList<>();
        hits.addAll(movies.items);
        hits.addAll(tvshows.items);
        hits.addAll(people.items);
        return hits;
    }

    public List<Content> getMovies() {
        return movies.items;
    }

    public List<Person> getPeople() {
        return people.items;
    }

    @Override public int getTotalCount() {
        // Sums section totals, e.g. 120 + 30 + 5 = 155, unlike getHitCount, which counts only held
        // items.
        return movies.totalCount + tvshows.totalCount + people.totalCount;
    }

    public int getTotalMovieCount() {
        return movies.totalCount;
    }

    public int getTotalPeopleCount() {

        return people.totalCount;
    }

    public int getTotalTvShowsCount() {
        return tvshows.totalCount;
    }

    public List<Content> getTvShows() {
        return tvshows.items;
    }
}
