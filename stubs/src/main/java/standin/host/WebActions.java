// Stand-in host: serves the actions of xwork (Confluence) and webwork1 (Jira) modules, rendering their Velocity views.
package standin.host;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.actions.SpaceAware;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugin.module.Element;
import com.atlassian.sal.api.UrlMode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Registers plugin action classes, keyed by URL path, from xwork and webwork1 module elements,
 * then serves HTTP requests for them. Each request is logged in from its Authorization header and
 * checked for admin access where the action needs it. A fresh action is then created and autowired
 * from its plugin's container, and query parameters are copied into its String setters. SpaceAware
 * actions get the space named by the key parameter. The action's execute() or do<Command>() runs,
 * and the Velocity view mapped to its returned result name is rendered as the page.
 */
public class WebActions implements HttpHandler {

    private record WebAction(ApplicationContext container, Class<?> actionClass, Map<String, String> views, boolean adminOnly) {}

    private final Sal sal;
    private final ApplicationContext container;
    private final Map<String, WebAction> actions = new ConcurrentHashMap<>();
    private final VelocityEngine velocity = new VelocityEngine();

    WebActions(Sal sal, ApplicationContext container) {
        this.sal = sal;
        this.container = container;
        velocity.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
        velocity.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        velocity.init();
    }

    /** Confluence: /namespace/name.action for each action of the module's packages; the /admin namespace is for admins. */
    void addXwork(ApplicationContext pluginContainer, Element xwork) {
        for (Element actionPackage : xwork.elements("package")) {
            String namespace = actionPackage.attributeValue("namespace");
            for (Element action : actionPackage.elements("action")) {
                add(pluginContainer, namespace + "/" + action.attributeValue("name"), action.attributeValue("class"),
                    action.elements("result"), "/admin".equals(namespace));
            }
        }
    }

    /** Jira: /secure/admin/alias.jspa for each action of the module. */
    void addWebwork1(ApplicationContext pluginContainer, Element webwork) {
        for (Element action : webwork.element("actions").elements("action")) {
            add(pluginContainer, "/secure/admin/" + action.attributeValue("alias"), action.attributeValue("name"),
                action.elements("view"), "admin".equals(webwork.attributeValue("roles-required")));
        }
    }

    private void add(ApplicationContext pluginContainer, String path, String actionClass, List<Element> views, boolean adminOnly) {
        Map<String, String> viewsByResult = new HashMap<>();
        views.forEach(view -> viewsByResult.put(view.attributeValue("name"), view.getTextTrim()));
        actions.put(path, new WebAction(pluginContainer, ClassUtils.resolveClassName(actionClass, null), viewsByResult, adminOnly));
    }

    /** Serves path.action or path!command.action (.jspa on Jira): execute(), or doCommand(). */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] command = exchange.getRequestURI().getPath().replaceFirst("\\.(action|jspa)$", "").split("!", 2);
            WebAction webAction = actions.get(command[0]);
            ConfluenceUser user = sal.login(exchange.getRequestHeaders().getFirst("Authorization"));
            if (webAction == null) {
                respond(exchange, 404, "No such page");
            } else if (user == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in host\"");
                respond(exchange, 401, "Log in first");
            } else if (webAction.adminOnly() && !sal.isAdmin(user.getKey())) {
                respond(exchange, 403, "For admins only");
            } else {
                serve(exchange, webAction, command.length > 1 ? "do" + StringUtils.capitalize(command[1]) : "execute");
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange, WebAction webAction, String method) throws IOException, ReflectiveOperationException {
        Object action = webAction.container().getAutowireCapableBeanFactory()
            .createBean(webAction.actionClass(), AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
        Map<String, String> parameters = new HashMap<>();
        for (String parameter : StringUtils.split(StringUtils.defaultString(exchange.getRequestURI().getRawQuery()), '&')) {
            String[] nameAndValue = URLDecoder.decode(parameter, StandardCharsets.UTF_8).split("=", 2);
            parameters.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
            // Only a setter taking a String receives a parameter here, whereas xwork and webwork1
            // convert parameter strings to the setter's own type, so setters taking numbers or
            // other types get nothing in this stub.
            Method setter = ReflectionUtils.findMethod(action.getClass(), "set" + StringUtils.capitalize(nameAndValue[0]), String.class);
            if (setter != null) {
                setter.invoke(action, parameters.get(nameAndValue[0]));
            }
        }
        if (action instanceof SpaceAware) {
            Space space = container.getBean(Confluence.class).getSpace(parameters.get("key"));
            if (space == null && ((SpaceAware) action).isSpaceRequired()) {
                respond(exchange, 404, "No such space");
                return;
            }
            ((SpaceAware) action).setSpace(space);
        }
        Method execute = ReflectionUtils.findMethod(action.getClass(), method);
        if (execute == null) {
            respond(exchange, 404, "No such command");
        } else if (action instanceof ConfluenceActionSupport && !((ConfluenceActionSupport) action).isPermitted()) {
            respond(exchange, 403, "Not permitted");
        } else {
            VelocityContext context = new VelocityContext();
            context.put("action", action);
            context.put("i18n", sal);
            context.put("baseUrl", sal.getBaseUrl(UrlMode.ABSOLUTE));
            StringWriter page = new StringWriter();
            velocity.mergeTemplate(webAction.views().get((String) execute.invoke(action)), "UTF-8", context, page);
            respond(exchange, 200, page.toString());
        }
    }

    private static void respond(HttpExchange exchange, int status, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
