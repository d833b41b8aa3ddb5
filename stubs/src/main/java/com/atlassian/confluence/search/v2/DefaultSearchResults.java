// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.search.v2;

import java.util.List;

import lombok.Value;

@Value
public class DefaultSearchResults implements SearchResults {
    List<?> results;
    int unfilteredResultsCount;
}
