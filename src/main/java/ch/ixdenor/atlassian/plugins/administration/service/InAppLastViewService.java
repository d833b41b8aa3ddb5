package ch.ixdenor.atlassian.plugins.administration.service;

import ch.ixdenor.atlassian.plugins.administration.dao.lastview.InAppLastViewDto;

/**
 * Manages "last view" timestamps for in-app notifications.
 *
 * For a given appKey (plugin key) and a userKey, persists and
 * retrieves the user's last viewed timestamp.
 */
public interface InAppLastViewService {

    /**
     * Save the current timestamp as the last time the user viewed the application.
     *
     * @param appKey         the plugin key of the plugin that registers
     *                       in-app displays.
     * @param userKey        the key of the user who viewed the in-app displays.
     */
    void saveLastViewTime(String appKey, String userKey);

    /**
     * Retrieve the last viewed timestamp for a user in an application context.
     *
     * @param appKey         the plugin key of the plugin that registers
     *                       in-app displays.
     * @param userKey        the key of the user who viewed the in-app displays.
     * @return the last viewed timestamp.
     */
    InAppLastViewDto getLastViewTime(String appKey, String userKey);

}
