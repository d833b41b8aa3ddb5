package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;
import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.sal.api.ApplicationProperties;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Builds three support descriptors of one plugin from inline XML, one without a platform attribute
 * and one each for conf and jira. It then hands them to SupportServiceImpl through a mocked plugin
 * accessor, on a host whose platform id is conf, and checks which ones it keeps.
 */
class SupportServiceImplTest {

  @Test
  void keepsTheModulesOfThePlatformAndThoseOfNone() throws Exception {
    Plugin plugin = new Plugin("app", "App", new PluginInformation("1.0", "ixdenor ag"));
    List<SupportModuleDescriptor> modules = new ArrayList<>();
    for (String module : List.of("<m key='all'/>", "<m key='conf' platform='conf'/>", "<m key='jira' platform='jira'/>")) {
      SupportModuleDescriptor descriptor = new SupportModuleDescriptor(mock(ModuleFactory.class));
      descriptor.init(plugin, element(module));
      modules.add(descriptor);
    }
    PluginAccessor pluginAccessor = mock(PluginAccessor.class);
    when(pluginAccessor.getEnabledModuleDescriptorsByClass(SupportModuleDescriptor.class)).thenReturn(modules);
    ApplicationProperties applicationProperties = mock(ApplicationProperties.class);
    // The platform id drives the filter: with conf, the module for jira must be dropped.
    when(applicationProperties.getPlatformId()).thenReturn("conf");

    List<SupportModuleDescriptor> kept = new SupportServiceImpl(pluginAccessor, applicationProperties,
        mock(PlatformInformationService.class)).getSupportModuleDescriptors();
    // The module without a platform applies on any host, so all and conf remain, in the order the
    // accessor gave them.
    assertEquals(List.of("all", "conf"), kept.stream().map(SupportModuleDescriptor::getKey).toList());
  }
}
