// Stand-in host: SAL's services and atlassian-cache, from the settings file and in memory.
package standin.host;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettings;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.features.DarkFeatureManager;
import com.atlassian.sal.api.features.EnabledDarkFeatures;
import com.atlassian.sal.api.license.LicenseHandler;
import com.atlassian.sal.api.license.MultiProductLicenseDetails;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static standin.host.StandInHost.SETTINGS;

public class Sal implements ApplicationProperties, UserManager, LicenseHandler, DarkFeatureManager, I18nResolver,
    PluginSettingsFactory, CacheManager {

    private final String platform;
    private final String baseUrl;
    private final JsonNode product;
    private final Map<String, Object> pluginSettings = new ConcurrentHashMap<>();
    private final List<ResourceBundle> i18nBundles = new ArrayList<>();

    public Sal(String platform, String baseUrl) {
        this.platform = platform;
        this.baseUrl = baseUrl;
        this.product = SETTINGS.path("platforms").path(platform);
    }

    /**
     * Makes the user of a request's HTTP Basic login the remote user, or none where it names none of the
     * settings' users; returns that user.
     */
    ConfluenceUser login(String authorization) {
        ConfluenceUser user = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            String password = SETTINGS.path("users").path(credentials[0]).path("password").asText(null);
            user = credentials.length == 2 && credentials[1].equals(password) ? new ConfluenceUser(credentials[0]) : null;
        }
        AuthenticatedUserThreadLocal.set(user);
        return user;
    }

    void addI18nBundle(String location) {
        i18nBundles.add(ResourceBundle.getBundle(location));
    }

    @Override
    public String getBaseUrl(UrlMode urlMode) {
        // The UrlMode is ignored and every mode gets the absolute base URL, where SAL gives a path
        // without scheme and host for UrlMode.RELATIVE.
        return baseUrl;
    }

    @Override
    public String getDisplayName() {
        return product.path("displayName").asText();
    }

    @Override
    public String getPlatformId() {
        return platform;
    }

    @Override
    public String getVersion() {
        return product.path("version").asText();
    }

    @Override
    public String getBuildNumber() {
        return product.path("buildNumber").asText();
    }

    @Override
    public Optional<Path> getLocalHomeDirectory() {
        return Optional.of(Paths.get(SETTINGS.path("home").asText(), platform).toAbsolutePath());
    }

    @Override
    public Optional<Path> getSharedHomeDirectory() {
        return Optional.empty();
    }

    @Override
    public UserKey getRemoteUserKey() {
        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        return user == null ? null : user.getKey();
    }

    @Override
    public ConfluenceUser getRemoteUser() {
        return AuthenticatedUserThreadLocal.get();
    }

    @Override
    public boolean isAdmin(UserKey userKey) {
        return userKey != null && SETTINGS.path("users").path(userKey.getStringValue()).path("admin").asBoolean();
    }

    @Override
    public String getServerId() {
        return SETTINGS.path("serverId").asText();
    }

    @Override
    public Collection<MultiProductLicenseDetails> getAllProductLicenses() {
        List<MultiProductLicenseDetails> licenses = new ArrayList<>();
        for (JsonNode license : product.path("licenses")) {
            LocalDate expiry = LocalDate.parse(license.path("maintenanceExpiryDate").asText());
            licenses.add(new MultiProductLicenseDetails(license.path("description").asText(),
                license.path("organisation").asText(), license.path("type").asText(),
                Date.from(expiry.atStartOfDay(ZoneId.systemDefault()).toInstant())));
        }
        return licenses;
    }

    @Override
    public EnabledDarkFeatures getFeaturesEnabledForAllUsers() {
        Set<String> features = new HashSet<>();
        SETTINGS.path("darkFeatures").forEach(feature -> features.add(feature.asText()));
        return new EnabledDarkFeatures(features);
    }

    @Override
    public String getText(String key, Serializable... arguments) {
        for (ResourceBundle bundle : i18nBundles) {
            if (bundle.containsKey(key)) {
                return MessageFormat.format(bundle.getString(key), (Object[]) arguments);
            }
        }
        return key;
    }

    @Override
    public PluginSettings createGlobalSettings() {
        // Every settings object made here shares the one in-memory map, so global settings are
        // lost when the process ends, unlike SAL's stored plugin settings.
        return new PluginSettings() {
            @Override
            public Object get(String key) {
                return pluginSettings.get(key);
            }

            @Override
            public Object put(String key, Object value) {
                return value == null ? pluginSettings.remove(key) : pluginSettings.put(key, value);
            }

            @Override
            public Object remove(String key) {
                return pluginSettings.remove(key);
            }
        };
    }

    @Override
    public <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
        // Each call builds a new, empty cache and ignores the CacheSettings. The atlassian-cache
        // CacheManager hands out the same cache again for the same name.
        Map<K, V> entries = new ConcurrentHashMap<>();
        return new Cache<>() {
            @Override
            public V get(K key) {
                return entries.computeIfAbsent(key, loader::load);
            }

            @Override
            public void put(K key, V value) {
                entries.put(key, value);
            }

            @Override
            public void removeAll() {
                entries.clear();
            }
        };
    }
}
