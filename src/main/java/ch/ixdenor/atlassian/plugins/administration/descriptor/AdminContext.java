/*
 * Holds the display settings for one admin page group: title, logo, key and selected web item,
 * plus three link settings. Those three start with built-in defaults that blank input cannot
 * replace. The descriptor fills the object once at init, and the key yields three web section
 * names.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

public class AdminContext {

    @Getter
    String title;

    @Getter
    @Setter
    String logo;

    @Getter
    @Setter
    String selectedConfluenceWebItem;

    @Getter
    @Setter
    String key;

    @Getter
    String documentationUrl = "https://go.vendor.example/docs";

    @Getter
    String discoverUrl = "https://discover.vendor.example/all-onpremise-posts.json";

    /**
     * The value is stored already URL-encoded, with %20 as an encoded space.
     */
    @Getter
    String utmCampaign = "Vendor%20Admin";

    /**
     * Unlike the three setters below, this one overwrites with any value, null included.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null, empty or whitespace-only input is ignored, so an absent descriptor attribute keeps the
     * default.
     */
    public void setDocumentationUrl(String documentationUrl) {
        if (StringUtils.isNotBlank(documentationUrl)) {
            this.documentationUrl = documentationUrl;
        }
    }

    public void setDiscoverUrl(String discoverUrl) {
        if (StringUtils.isNotBlank(discoverUrl)) {
            this.discoverUrl = discoverUrl;
        }
    }

    public void setUtmCampaign(String utmCampaign) {
        if (StringUtils.isNotBlank(utmCampaign)) {
            this.utmCampaign = utmCampaign;
        }
    }

    /**
     * Builds the section name from key, so key "foo" gives "foo/primary". The secondary and third
     * variants below differ only in their suffix.
     */
    public String getPrimaryWebSection() {
        return key + "/primary";
    }

    public String getSecondaryWebSection() {
        return key + "/secondary";
    }

    public String getThirdWebSection() {
        return key + "/third";
    }


    @Override
    public String toString() {
        return "AdminContext{" +
                "title='" + title + '\'' +
                ", logo='" + logo + '\'' +
                ", selectedConfluenceWebItem='" + selectedConfluenceWebItem + '\'' +
                ", key='" + key + '\'' +
                ", documentationUrl='" + documentationUrl + '\'' +
                ", discoverUrl='" + discoverUrl + '\'' +
                ", utmCampaign='" + utmCampaign + '\'' +
                '}';
    }
}
