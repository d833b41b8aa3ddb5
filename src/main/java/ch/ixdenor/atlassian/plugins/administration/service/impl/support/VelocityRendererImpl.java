/*
 * Renders Velocity templates found on the class path of a given support provider. For each render
 * it points the thread's context class loader at the provider's class loader, so classpath lookup
 * runs against the provider's own classes. It then builds a fresh engine, merges the template with
 * the given parameters and restores the previous loader. Any failure or missing template gives an
 * empty string rather than an exception.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.VelocityRenderer;

import java.io.StringWriter;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

@Slf4j
public class VelocityRendererImpl implements VelocityRenderer {

  private final SupportProvider provider;

  /**
   * Bound to one provider, whose class loader is used for every template this instance renders.
   */
  protected VelocityRendererImpl(SupportProvider provider) {
    this.provider = provider;
  }

  @Override
  public String renderTemplate(String templateName, Map<String, Object> params) {

    Thread current = Thread.currentThread();
    // The current loader is saved so the finally block can put it back after the swap.
    ClassLoader oldLoader = current.getContextClassLoader();
    current.setContextClassLoader(provider.getClass().getClassLoader());

    try (StringWriter writer = new StringWriter()) {
      Template template = getVelocityEngine().getTemplate(templateName);
      // A null template is logged and falls through to the empty-string return.
      if (template != null) {
        template.merge(new VelocityContext(params), writer);
        return writer.toString();
      }
      log.error("Can't find " + templateName);
    } catch (Exception e) {
      // Any error, including a template that cannot be found or parsed, is logged and the method
      // returns an empty string.
      log.error("VelocityRendererImpl.renderTemplate", e);
    } finally {
      // Restored on every path so the calling thread does not keep the provider's class loader.
      current.setContextClassLoader(oldLoader);
    }

    return "";
  }

  private VelocityEngine getVelocityEngine() throws Exception {
    // A new engine is built and initialised on every call, so nothing is cached between renders.
    VelocityEngine ve = new VelocityEngine();
    ve.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
    ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
    // Velocity's internal messages go through VelocityLogChute into this plugin's logger.
    ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM, new VelocityLogChute());
    ve.init();
    return ve;
  }
}
