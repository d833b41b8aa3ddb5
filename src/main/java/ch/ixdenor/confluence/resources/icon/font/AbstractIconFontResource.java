/*
 * Answers a GET with the content of /icon-font.json as UTF-8 text, or with 404 where no such
 * resource exists. The lookup goes through getClass(), so the runtime subclass's class loader
 * decides which icon-font.json on the class path is served.
 */
package ch.ixdenor.confluence.resources.icon.font;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.GET;
import javax.ws.rs.core.Response;

/**
 * Serves the icon font description (icon-font.json) of the app whose resource extends this class.
 */
public abstract class AbstractIconFontResource {

    private static final String ICON_FONT_RESOURCE = "/icon-font.json";

    @GET
    public Response getIconFont() throws IOException {
        try (InputStream iconFont = getClass().getResourceAsStream(ICON_FONT_RESOURCE)) {
            if (iconFont == null) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            return Response.ok(new String(iconFont.readAllBytes(), StandardCharsets.UTF_8)).build();
        }
    }
}
