// Stand-in host: Confluence's own services, from the settings file; it holds no pages.
package standin.host;

import com.atlassian.confluence.cluster.ClusterInformation;
import com.atlassian.confluence.cluster.ClusterManager;
import com.atlassian.confluence.search.v2.ContentSearch;
import com.atlassian.confluence.search.v2.DefaultSearchResults;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.status.service.systeminfo.DatabaseInfo;
import com.atlassian.confluence.status.service.systeminfo.SystemProperties;
import com.atlassian.confluence.status.service.systeminfo.UsageInfo;
import com.atlassian.confluence.user.ConfluenceUser;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import static standin.host.StandInHost.SETTINGS;

public class Confluence implements SearchManager, ClusterManager, SystemInformationService, PermissionManager {

    private final Sal sal;

    Confluence(Sal sal) {
        this.sal = sal;
    }

    /** The space of the given key in the settings, or null. */
    Space getSpace(String key) {
        JsonNode space = SETTINGS.path("spaces").path(key == null ? "" : key);
        return space.isMissingNode() ? null : new Space(key, space.path("name").asText());
    }

    @Override
    public SearchResults search(ContentSearch search) {
        // Returns no results whatever the query, unlike Confluence's search over its content.
        return new DefaultSearchResults(List.of(), 0);
    }

    @Override
    public ClusterInformation getClusterInformation() {
        int nodes = SETTINGS.path("clusterNodes").asInt();
        return new ClusterInformation(nodes > 0, nodes);
    }

    @Override
    public DatabaseInfo getDatabaseInfo() {
        return new DatabaseInfo(SETTINGS.path("database").asText());
    }

    @Override
    public SystemProperties getSystemProperties() {
        return new SystemProperties(System.getProperty("file.encoding"));
    }

    @Override
    public UsageInfo getUsageInfo() {
        int spaces = SETTINGS.path("spaces").size();
        int personalSpaces = 0;
        for (var names = SETTINGS.path("spaces").fieldNames(); names.hasNext(); ) {
            personalSpaces += names.next().startsWith("~") ? 1 : 0;
        }
        return new UsageInfo(SETTINGS.path("contentCount").asInt(), SETTINGS.path("users").size(),
            spaces - personalSpaces, personalSpaces);
    }

    @Override
    public boolean hasPermission(ConfluenceUser user, Permission permission, Object target) {
        // Only VIEW on a Space is ever granted here, to the viewers listed for that space and to
        // admins. Every other permission or target is refused, unlike Confluence's permission
        // checks.
        if (user == null || !(target instanceof Space) || permission != Permission.VIEW) {
            return false;
        }
        for (JsonNode viewer : SETTINGS.path("spaces").path(((Space) target).getKey()).path("viewers")) {
            if (viewer.asText().equals(user.getName())) {
                return true;
            }
        }
        return sal.isAdmin(user.getKey());
    }
}
