/*
 * Describes one support provider module: it reads a platform id and a list of credit names from
 * the element, and creates the provider through the module factory on request. init keeps each
 * trimmed, non-blank name once and then shuffles the list, so the order getCredits returns varies
 * from one init to the next.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.module.Element;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SupportModuleDescriptor extends AbstractModuleDescriptor<SupportProvider> {

    /**
     * Filled by init and exposed through the getter, this list holds trimmed names with no
     * repeats, in random order.
     */
    @Getter
    private final List<String> credits = new ArrayList<>();

    private String platform;

    public SupportModuleDescriptor(@ComponentImport ModuleFactory moduleFactory) {
        super(moduleFactory);
    }

    @Override
    public void init(@Nonnull Plugin plugin, @Nonnull Element element) throws PluginParseException {
        super.init(plugin, element);
        // Stored as is and returned by getPlatformId.
        this.platform = element.attributeValue("platform");

        Element creditsElement = element.element("credits");
        if (creditsElement != null) {
            List<Element> credits = creditsElement.elements("credit");
            for (Element credit : credits) {
                Element name = credit.element("name");
                // Blank names are skipped, and the trimmed text is what gets compared, so " x "
                // and "x" count as one credit.
                if (StringUtils.isNotBlank(name.getText()) && !this.credits.contains(name.getTextTrim())) {
                    this.credits.add(name.getTextTrim());
                }
            }
            // Shuffling happens only when a credits element exists, so for example [a, b, c] may
            // come out as [c, a, b].
            Collections.shuffle(this.credits);
        }
    }

    public String getPlatformId() {
        return this.platform;
    }


    @Override
    public SupportProvider getModule() {
        // Each call asks the module factory for a provider of the class name the base init read,
        // passing this descriptor along.
        return this.moduleFactory.createModule(this.moduleClassName, this);
    }
}
