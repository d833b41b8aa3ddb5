/*
 * Mounts AbstractIconFontResource under /icon-font, producing UTF-8 JSON and annotated for
 * anonymous site access.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import ch.ixdenor.confluence.resources.icon.font.AbstractIconFontResource;

import com.atlassian.plugins.rest.api.security.annotation.AnonymousSiteAccess;

import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@AnonymousSiteAccess
@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Path("/icon-font")
public class IconFontResource extends AbstractIconFontResource { }
