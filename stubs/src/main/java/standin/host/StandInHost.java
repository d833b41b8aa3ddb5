// Stand-in host: starts the plug-ins on the class path as Confluence or Jira would, and serves their REST and web actions.
package standin.host;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.hostcontainer.HostContainer;
import com.atlassian.plugin.module.Element;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.osgi.external.ListableModuleDescriptorFactory;
import com.atlassian.plugin.spring.scanner.annotation.component.ConfluenceComponent;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

public class StandInHost implements ModuleFactory, HostContainer {

    public static final JsonNode SETTINGS = readSettings();

    private final String platform;
    private final HttpServer server;
    private final Sal sal;
    private final Ao ao;
    private final Plugins plugins = new Plugins();
    private final AnnotationConfigApplicationContext container = new AnnotationConfigApplicationContext();
    private final WebActions webActions;
    private final Map<String, ApplicationContext> pluginContainers = new ConcurrentHashMap<>();

    /** Starts the host: {@code conf} or {@code jira}, then the port (the settings' port where none is given). */
    public static void main(String[] args) throws Exception {
        StandInHost host = start(args.length > 0 ? args[0] : "conf",
            args.length > 1 ? Integer.parseInt(args[1]) : SETTINGS.path("port").asInt());
        System.out.println("Stand-in " + host.sal.getDisplayName() + " serves " + host.getBaseUrl());
    }

    public static StandInHost start(String platform, int port) throws Exception {
        if (!SETTINGS.path("platforms").has(platform)) {
            throw new IllegalArgumentException("No platform " + platform + " in the settings: conf or jira");
        }
        StandInHost host = new StandInHost(platform, port);
        host.startPlugins();
        host.server.start();
        return host;
    }

    private StandInHost(String platform, int port) throws IOException {
        this.platform = platform;
        this.server = HttpServer.create(new InetSocketAddress(SETTINGS.path("address").asText(), port), 0);
        this.sal = new Sal(platform, "http://" + SETTINGS.path("address").asText() + ":" + server.getAddress().getPort());
        Files.createDirectories(sal.getLocalHomeDirectory().orElseThrow());
        this.ao = new Ao(platform);
        this.webActions = new WebActions(sal, container);
        server.createContext("/", webActions);
    }

    private static JsonNode readSettings() {
        try {
            return new ObjectMapper().readTree(StandInHost.class.getResource("/standin-host.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return sal.getBaseUrl(UrlMode.ABSOLUTE);
    }

    public ApplicationContext getContainer() {
        return container;
    }

    /** The UPM's licence manager of a plug-in: no app has a licence here. */
    public PluginLicenseManager getPluginLicenseManager(String pluginKey) {
        return new PluginLicenseManager() {
            @Override
            public String getPluginKey() {
                return pluginKey;
            }

            @Override
            public Option<PluginLicense> getLicense() {
                return Option.none();
            }
        };
    }

    private void startPlugins() throws Exception {
        container.registerBean(Sal.class, () -> sal);
        container.registerBean(Plugins.class, () -> plugins);
        container.registerBean(Ao.class, () -> ao);
        container.registerBean(StandInHost.class, () -> this);
        boolean confluence = "conf".equals(platform);
        if (confluence) {
            container.registerBean(Confluence.class, () -> new Confluence(sal));
        } else {
            container.registerBean(Jira.class, () -> new Jira());
        }
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(container);
        scanner.addIncludeFilter(new AnnotationTypeFilter(confluence ? ConfluenceComponent.class : JiraComponent.class));
        // The scanned components of every plug-in land in the one host container. The plugin
        // framework gives each plug-in its own Spring context, where only imported services come
        // from outside.
        scanner.scan("ch.ixdenor", "de.calbezo");
        container.refresh();
        for (URL descriptor : Collections.list(getClass().getClassLoader().getResources("atlassian-plugin.xml"))) {
            startPlugin(new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(descriptor.toString()).getDocumentElement()));
        }
    }

    private void startPlugin(Element descriptor) throws Exception {
        Element info = descriptor.element("plugin-info");
        Plugin plugin = new Plugin(descriptor.attributeValue("key"), descriptor.attributeValue("name"),
            new PluginInformation(info.element("version").getTextTrim(), info.element("vendor").attributeValue("name")));
        AnnotationConfigApplicationContext pluginContainer = new AnnotationConfigApplicationContext();
        pluginContainer.setParent(container);
        pluginContainer.registerBean(PluginLicenseManager.class, () -> getPluginLicenseManager(plugin.getKey()));
        pluginContainer.refresh();
        pluginContainers.put(plugin.getKey(), pluginContainer);
        plugins.add(plugin);

        Collection<ListableModuleDescriptorFactory> moduleTypes =
            container.getBeansOfType(ListableModuleDescriptorFactory.class).values();
        for (Element module : descriptor.elements(null)) {
            switch (module.getName()) {
                case "rest":
                    serveRest(pluginContainer, module);
                    break;
                case "ao":
                    migrate(module);
                    break;
                case "xwork":
                    if ("conf".equals(platform)) {
                        webActions.addXwork(pluginContainer, module);
                    }
                    break;
                case "webwork1":
                    if ("jira".equals(platform)) {
                        webActions.addWebwork1(pluginContainer, module);
                    }
                    break;
                case "resource":
                    if ("i18n".equals(module.attributeValue("type"))) {
                        sal.addI18nBundle(module.attributeValue("location"));
                    }
                    break;
                default:
                    // A module whose name no factory knows is skipped without a trace. The plugin
                    // framework keeps an unrecognised-module descriptor for it instead.
                    for (ListableModuleDescriptorFactory moduleType : moduleTypes) {
                        if (moduleType.hasModuleDescriptor(module.getName())) {
                            ModuleDescriptor<?> moduleDescriptor = moduleType.getModuleDescriptor(module.getName());
                            moduleDescriptor.init(plugin, module);
                            moduleDescriptor.enabled();
                            plugin.getModuleDescriptors().add(moduleDescriptor);
                        }
                    }
            }
        }
    }

    /** Serves the resources of the rest module's packages at /rest/path/version, created by the plug-in's container. */
    private void serveRest(ApplicationContext pluginContainer, Element rest) {
        ResourceConfig resources = new ResourceConfig();
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        for (Element restPackage : rest.elements("package")) {
            for (BeanDefinition resource : scanner.findCandidateComponents(restPackage.getTextTrim())) {
                resources.registerInstances(pluginContainer.getAutowireCapableBeanFactory()
                    .createBean(ClassUtils.resolveClassName(resource.getBeanClassName(), null)));
            }
        }
        resources.register(new RestSecurity(sal));
        // Served only under the given version. The Atlassian REST module also answers at
        // /rest/path/latest.
        server.createContext("/rest" + rest.attributeValue("path") + "/" + rest.attributeValue("version"),
            ContainerFactory.createContainer(HttpHandler.class, resources));
    }

    @SuppressWarnings("unchecked")
    private void migrate(Element aoModule) throws Exception {
        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element entity : aoModule.elements("entity")) {
            entities.add((Class<? extends RawEntity<?>>) ClassUtils.resolveClassName(entity.getTextTrim(), null));
        }
        ao.migrate(entities.toArray(new Class[0]));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createModule(String name, ModuleDescriptor<T> moduleDescriptor) {
        // The name is resolved as a plain class name, so the prefixed names that the plugin
        // framework's module factory accepts, such as bean:, are not understood here and make
        // resolveClassName throw.
        return (T) pluginContainers.get(moduleDescriptor.getPluginKey()).getAutowireCapableBeanFactory()
            .createBean(ClassUtils.resolveClassName(name, null));
    }

    @Override
    public <T> T create(Class<T> moduleClass) {
        return container.getAutowireCapableBeanFactory().createBean(moduleClass);
    }
}
