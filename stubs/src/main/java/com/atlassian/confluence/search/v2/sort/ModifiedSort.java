// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.search.v2.sort;

import com.atlassian.confluence.search.v2.SearchSort;

import lombok.Value;

@Value
public class ModifiedSort implements SearchSort {
    Order order;
}
