// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.search.v2;

import lombok.Value;

@Value
public class ContentSearch {
    SearchQuery query;
    SearchSort sort;
    int startOffset;
    int limit;
}
