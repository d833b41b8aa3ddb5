/*
 * Adds Jira host details to the support info map: whether the instance is clustered, which
 * database it uses and the JVM file encoding. The storage format report is always empty and no
 * extra zip entries are written. The shared platform information service goes to the base class,
 * while the system info helper is built here from the injected i18n helper.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.AbstractPlatformSupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;

import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.system.ExtendedSystemInfoUtils;
import com.atlassian.jira.util.system.ExtendedSystemInfoUtilsImpl;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;

import java.util.Map;
import java.util.zip.ZipOutputStream;

public class JiraSupportProvider extends AbstractPlatformSupportProvider {

  /**
   * Created once in the constructor and reused for every enhanceInfo call.
   */
  private final ExtendedSystemInfoUtils extendedSystemInfoUtils;
  private final JiraProperties jiraProperties;

  public JiraSupportProvider(
      PlatformInformationService platformInformationService,
      @JiraImport I18nHelper i18nHelper,
      @JiraImport JiraProperties jiraProperties
  ) {
    super(platformInformationService);
    this.extendedSystemInfoUtils = new ExtendedSystemInfoUtilsImpl(i18nHelper);
    this.jiraProperties = jiraProperties;
  }

  @Override
  public String getStorageFormatReport(Map<String, Object> props) {
    // Jira has no storage format report, so callers get an empty string, never null.
    return "";
  }

  @Override
  public void enhanceInfo(Map<String, Object> info) {
    // The "setupType" key is written on both branches: a clustered instance is reported as
    // "datacenter" and a standalone one as "server".
    if (extendedSystemInfoUtils.isClustered()) {
      info.put("setupType", "datacenter");
    } else {
      info.put("setupType", "server");
    }

    info.put("database", extendedSystemInfoUtils.getSystemInfoUtils().getDatabaseType());

    // Read from the sanitised view of the properties; if "file.encoding" has no entry there,
    // Map.get returns null and that null is what gets stored.
    Map<String, String> systemProps = jiraProperties.getSanitisedProperties();
    info.put("encoding", systemProps.get("file.encoding"));
  }

  /**
   * Adds no zip entries, so the Jira host section of the bundle holds only its JSON file.
   */
  @Override
  public void enhanceZipFile(ZipOutputStream zipOutputStream) {
  }
}
