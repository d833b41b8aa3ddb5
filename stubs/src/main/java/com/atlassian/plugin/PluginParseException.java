// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {

    public PluginParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
