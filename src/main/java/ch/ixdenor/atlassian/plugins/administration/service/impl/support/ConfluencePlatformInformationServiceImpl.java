/*
 * Gives the platform information service its Confluence variant and exports it as a service.
 * addAppSpecificInfo first adds the shared app details from the base class. It then counts how
 * often each enabled macro of the app is used in content. Macro counts come from Confluence's
 * search, and a failed search counts as zero.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;
import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;

import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.search.v2.ContentSearch;
import com.atlassian.confluence.search.v2.DefaultSearchResults;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.search.v2.SearchSort;
import com.atlassian.confluence.search.v2.query.MacroUsageQuery;
import com.atlassian.confluence.search.v2.sort.ModifiedSort;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.metadata.PluginMetadataManager;
import com.atlassian.plugin.spring.scanner.annotation.component.ConfluenceComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.features.DarkFeatureManager;
import com.atlassian.sal.api.license.LicenseHandler;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportAsService({PlatformInformationService.class})
@ConfluenceComponent
public class ConfluencePlatformInformationServiceImpl extends AbstractPlatformInformationService implements PlatformInformationService {

    // Confluence content search, used only for the macro usage counts.
    private final SearchManager searchManager;

    public ConfluencePlatformInformationServiceImpl(final @ConfluenceImport SearchManager searchManager,
                                                    final @ComponentImport PluginAccessor pluginAccessor,
                                                    final @ComponentImport ApplicationProperties applicationProperties,
                                                    final @ComponentImport DarkFeatureManager darkFeatureManager,
                                                    final @ComponentImport UserManager userManager,
                                                    final @ComponentImport LicenseHandler licenseHandler,
                                                    final @ComponentImport PluginMetadataManager pluginMetadataManager) {
        super(pluginAccessor, applicationProperties, darkFeatureManager, userManager, licenseHandler, pluginMetadataManager);
        this.searchManager = searchManager;
    }

    @Override
    public void addAppSpecificInfo(final Map<String, Object> info,
                                   final PluginLicenseManager pluginLicenseManager,
                                   final SupportProvider provider) {
        addGeneralAppInfo(info, pluginLicenseManager, provider);
        // The macro lookup uses the license manager's plugin key, not provider.getAppKey().
        final Map<String, Object> appMacroUsage = getAppMacroUsage(pluginLicenseManager.getPluginKey());
        // The "macros" key is added only when at least one enabled macro exists, so apps without
        // macros show no entry.
        if (!appMacroUsage.isEmpty()) {
            info.put("macros", appMacroUsage);
        }
    }

    private Map<String, Object> getAppMacroUsage(final String appKey) {
        final Map<String, Object> macroMap = new HashMap<>();
        // One sort object, newest-modified first, is reused for every macro query.
        final SearchSort sort = new ModifiedSort(SearchSort.Order.DESCENDING);
        final Plugin plugin = pluginAccessor.getPlugin(appKey);
        // Only module descriptors whose module class is Macro are counted; disabled ones are
        // skipped inside the loop.
        final List<ModuleDescriptor<Macro>> macros = plugin.getModuleDescriptorsByModuleClass(Macro.class);
        for (ModuleDescriptor<Macro> macro : macros) {
            if (macro.isEnabled()) {
                SearchQuery query = new MacroUsageQuery(macro.getName());
                // Requests at most ten results from offset 0, but only the unfiltered count is
                // read below, so the hits themselves go unused.
                ContentSearch search = new ContentSearch(query, sort, 0, 10);
                SearchResults results;
                try {
                    results = searchManager.search(search);
                } catch (InvalidSearchException e) {
                    // An invalid query becomes an empty result with count 0, so one failing macro
                    // does not stop the others from being counted.
                    results = new DefaultSearchResults(Collections.emptyList(), 0);
                }
                // Keys the count by macro name: a macro found on 37 pages gives "name" → 37.
                macroMap.put(macro.getName(), results.getUnfilteredResultsCount());
            }
        }
        return macroMap;
    }
}
