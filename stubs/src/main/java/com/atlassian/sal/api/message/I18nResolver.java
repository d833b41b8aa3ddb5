// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.message;

import java.io.Serializable;

public interface I18nResolver {

    String getText(String key, Serializable... arguments);
}
