// Stand-in host: the plug-in system, holding the plug-ins that the host started and their modules.
package standin.host;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.metadata.PluginMetadataManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Plugins implements PluginAccessor, PluginMetadataManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    void add(Plugin plugin) {
        plugins.put(plugin.getKey(), plugin);
    }

    @Override
    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    @Override
    public Collection<Plugin> getEnabledPlugins() {
        return plugins.values().stream().filter(plugin -> plugin.getPluginState() == PluginState.ENABLED)
            .collect(Collectors.toList());
    }

    @Override
    public Plugin getPlugin(String key) {
        return plugins.get(key);
    }

    @Override
    public boolean isPluginEnabled(String key) {
        return plugins.containsKey(key) && plugins.get(key).getPluginState() == PluginState.ENABLED;
    }

    @Override
    public <D> List<D> getEnabledModuleDescriptorsByClass(Class<D> descriptorClass) {
        return getEnabledPlugins().stream().flatMap(plugin -> plugin.getModuleDescriptors().stream())
            .filter(descriptor -> descriptor.isEnabled() && descriptorClass.isInstance(descriptor))
            .map(descriptorClass::cast).collect(Collectors.toList());
    }

    /** Every plug-in that this host starts comes from the class path, as the apps that an admin installed. */
    @Override
    public boolean isUserInstalled(Plugin plugin) {
        // The real metadata manager answers false for plug-ins that ship with the product, so code
        // that filters on this sees more plug-ins here.
        return plugins.containsValue(plugin);
    }
}
