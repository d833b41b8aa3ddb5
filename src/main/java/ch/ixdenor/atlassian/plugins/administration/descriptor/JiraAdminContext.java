/*
 * A plain bean holding settings for one admin page: title, logo, key, active section and tab, and
 * a back link label with its URL.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import lombok.Getter;
import lombok.Setter;

public class JiraAdminContext {

    @Setter
    @Getter
    String title;

    @Getter
    @Setter
    String logo;

    @Getter
    @Setter
    String adminActiveSection;

    @Getter
    @Setter
    String adminActiveTab;

    @Getter
    @Setter
    String key;

    @Setter
    @Getter
    String back;

    @Setter
    @Getter
    String backUrl;
}
