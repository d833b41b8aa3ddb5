// Stand-in host: the REST module's HTTP Basic login and its security annotations.
package standin.host;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugins.rest.api.security.annotation.AdminOnly;
import com.atlassian.plugins.rest.api.security.annotation.AnonymousSiteAccess;
import com.atlassian.plugins.rest.api.security.annotation.UnrestrictedAccess;

import java.lang.annotation.Annotation;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

public class RestSecurity implements ContainerRequestFilter {

    private final Sal sal;

    @Context
    private ResourceInfo resourceInfo;

    RestSecurity(Sal sal) {
        this.sal = sal;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        ConfluenceUser user = sal.login(request.getHeaderString(HttpHeaders.AUTHORIZATION));
        // Here AnonymousSiteAccess lets an anonymous call through just as UnrestrictedAccess does,
        // whereas Atlassian REST admits such calls only when the site allows anonymous access.
        if (user == null && !isAnnotated(UnrestrictedAccess.class) && !isAnnotated(AnonymousSiteAccess.class)) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED)
                .header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"stand-in host\"").build());
        } else if (isAnnotated(AdminOnly.class) && !sal.isAdmin(sal.getRemoteUserKey())) {
            request.abortWith(Response.status(Response.Status.FORBIDDEN).build());
        }
    }

    private boolean isAnnotated(Class<? extends Annotation> annotation) {
        return resourceInfo.getResourceMethod().isAnnotationPresent(annotation)
            || resourceInfo.getResourceClass().isAnnotationPresent(annotation);
    }
}
