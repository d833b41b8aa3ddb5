/*
 * Jackson-bound pair of an app key and whether that app counts as installed, used as one entry of
 * the apps status response; unknown JSON properties are ignored when reading.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStatus {

	@JsonProperty
	private String appKey;
	@JsonProperty
	private Boolean installed;

	public AppStatus() {
	}

	public AppStatus(final String appKey, final boolean installed) {
		this.appKey = appKey;
		this.installed = installed;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(final String appKey) {
		this.appKey = appKey;
	}

	public Boolean getInstalled() {
		return installed;
	}

	public void setInstalled(final Boolean installed) {
		this.installed = installed;
	}
}
