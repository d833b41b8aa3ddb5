/*
 * Builds the Jira version of the platform information service and exports it as a service under
 * the PlatformInformationService interface, so support providers can ask it for host and app
 * details. All six host components go straight to the abstract base class, which holds them. The
 * Jira override adds nothing of its own to the app info map.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;
import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.metadata.PluginMetadataManager;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.features.DarkFeatureManager;
import com.atlassian.sal.api.license.LicenseHandler;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Map;

@ExportAsService({ PlatformInformationService.class })
@JiraComponent
public class JiraPlatformInformationServiceImpl extends AbstractPlatformInformationService
    implements PlatformInformationService {

  // The host components are injected by the plugin framework and handed unchanged to the base
  // class, in the same order as its constructor takes them.
  public JiraPlatformInformationServiceImpl(
      @ComponentImport PluginAccessor pluginAccessor,
      @ComponentImport ApplicationProperties applicationProperties,
      @ComponentImport DarkFeatureManager darkFeatureManager,
      @ComponentImport UserManager userManager,
      @ComponentImport LicenseHandler licenseHandler,
      @ComponentImport PluginMetadataManager pluginMetadataManager
  ) {
    super(pluginAccessor, applicationProperties, darkFeatureManager, userManager, licenseHandler,
          pluginMetadataManager);
  }

  // Jira has no extra app details, so the map ends up holding only what the base class's general
  // app info step writes for this license manager and provider.
  @Override
  public void addAppSpecificInfo(Map<String, Object> info, PluginLicenseManager pluginLicenseManager,
                                 SupportProvider provider) {
    addGeneralAppInfo(info, pluginLicenseManager, provider);
  }
}
