/*
 * REST endpoints that read and record when the current user last viewed the item named by the key
 * query parameter. Both handlers take the user key from the authenticated user bound to the
 * request thread. They pass it with the key to InAppLastViewService, so each user's view times are
 * kept apart from other users'.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import ch.ixdenor.atlassian.plugins.administration.service.InAppLastViewService;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.plugins.rest.api.security.annotation.LicensedOnly;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/last-view-time")
public class InAppLastViewResource {
    private final InAppLastViewService inAppLastViewService;

    @Inject
    public InAppLastViewResource(InAppLastViewService inAppLastViewService) {
        this.inAppLastViewService = inAppLastViewService;
    }

    @GET
    @LicensedOnly
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLastViewTime(@QueryParam("key") String key) {
        final String userKey = AuthenticatedUserThreadLocal.get().getKey().getStringValue();
        // Whatever the service returns for this key and user is sent back as the JSON body.
        return Response.ok(inAppLastViewService.getLastViewTime(key, userKey)).build();
    }

    @POST
    @LicensedOnly
    @Produces(MediaType.APPLICATION_JSON)
    public void saveLastViewTime(@QueryParam("key") String key) {
        final String userKey = AuthenticatedUserThreadLocal.get().getKey().getStringValue();
        inAppLastViewService.saveLastViewTime(key, userKey);
    }
}
