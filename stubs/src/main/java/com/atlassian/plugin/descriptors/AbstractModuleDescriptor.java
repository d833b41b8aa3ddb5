// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.module.Element;
import com.atlassian.plugin.module.ModuleFactory;

import javax.annotation.Nonnull;

import lombok.Getter;

public abstract class AbstractModuleDescriptor<T> implements ModuleDescriptor<T> {

    protected final ModuleFactory moduleFactory;
    protected String moduleClassName;
    @Getter
    private Class<?> moduleClass;
    @Getter
    private Plugin plugin;
    @Getter
    private String key;
    @Getter
    private String name;
    @Getter
    private String description;
    @Getter
    private boolean enabled;

    protected AbstractModuleDescriptor(ModuleFactory moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    @Override
    public void init(@Nonnull Plugin plugin, @Nonnull Element element) throws PluginParseException {
        this.plugin = plugin;
        this.key = element.attributeValue("key");
        this.name = element.attributeValue("name");
        this.moduleClassName = element.attributeValue("class");
        Element descriptionElement = element.element("description");
        this.description = descriptionElement == null ? null : descriptionElement.getTextTrim();
        try {
            // The class is loaded with Class.forName, not through the plug-in's own class loader
            // as the plugin framework does.
            this.moduleClass = moduleClassName == null ? null : Class.forName(moduleClassName);
        } catch (ClassNotFoundException e) {
            throw new PluginParseException("No module class " + moduleClassName, e);
        }
    }

    @Override
    public void enabled() {
        this.enabled = true;
    }

    @Override
    public String getPluginKey() {
        return plugin.getKey();
    }

    @Override
    public String getCompleteKey() {
        return getPluginKey() + ":" + key;
    }
}
