/*
 * Builds a support descriptor from inline XML with a plugin and a mocked module factory, then
 * checks how credit names are cleaned and that the complete key joins the plugin key and the
 * module key.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.module.ModuleFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

class SupportModuleDescriptorTest {

    @Test
    void creditsSkipBlankAndRepeatedNames() throws Exception {
        SupportModuleDescriptor descriptor = new SupportModuleDescriptor(mock(ModuleFactory.class));
        descriptor.init(new Plugin("app", "App", new PluginInformation("1.0", "ixdenor ag")), element(
            "<bv-support-provider key='support'><credits>"
                + "<credit><name> Ada </name></credit><credit><name>  </name></credit><credit><name>Ada</name></credit>"
                + "</credits></bv-support-provider>"));
        // " Ada " is trimmed to Ada, the blank name is skipped, and the second Ada repeats the
        // first, which leaves one entry.
        assertEquals(List.of("Ada"), descriptor.getCredits());
        assertEquals("app:support", descriptor.getCompleteKey());
    }
}
