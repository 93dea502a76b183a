/*
 * Carries one page of browse results to awServerCallback.onSuccess. The page holds the returned
 * items, the result count, the total number of matches and the index at which the page starts.
 */
package com.melmelio.controlpoint.modules.server;

import com.melmelio.controlpoint.modules.item.IMediaItem;

import java.util.HashSet;
import java.util.Set;

public class BrowseResponse {

    private Set<IMediaItem> mResults = new HashSet<>();
    private long mResultCount;
    private long mTotalMatches;
    private long mStartingIndex;

    public BrowseResponse(long totalMatches, long resultCount, Set<IMediaItem> results, long startingIndex) {
        // The given set replaces the empty default set, so passing null makes getResult return
        // null.
        mResults = results;
        mTotalMatches = totalMatches;
        mResultCount = resultCount;
        mStartingIndex = startingIndex;
    }

    public long getTotalMatches() {
        return mTotalMatches;
    }

    public long getResultCount() {
        return mResultCount;
    }

    public Set<IMediaItem> getResult() {
        return mResults;
    }

    public long getStartingIndex() {
        return mStartingIndex;
    }
}
