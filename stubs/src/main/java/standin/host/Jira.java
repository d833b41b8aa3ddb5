// Stand-in host: Jira's own services.
package standin.host;

import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.util.I18nHelper;

import java.util.Map;
import java.util.TreeMap;

public class Jira implements JiraProperties, I18nHelper {

    /** The JVM's system properties, less those that may hold a secret. */
    @Override
    public Map<String, String> getSanitisedProperties() {
        Map<String, String> properties = new TreeMap<>();
        System.getProperties().forEach((key, value) -> {
            if (!key.toString().toLowerCase().contains("password")) {
                properties.put(key.toString(), value.toString());
            }
        });
        return properties;
    }
}
