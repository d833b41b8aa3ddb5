// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.search.v2.SearchQuery;

import lombok.Value;

@Value
public class MacroUsageQuery implements SearchQuery {
    String macroName;
}
