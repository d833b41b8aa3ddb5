package ch.ixdenor.atlassian.plugins.administration;

import com.atlassian.plugin.module.Element;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import standin.host.StandInHost;

/** The stand-in hosts that the tests start once, as the README does, on free ports; and HTTP calls to them. */
public final class StandInHosts {

    /**
     * One host per platform id, started on first use and then shared by every test in the JVM.
     */
    private static final Map<String, StandInHost> HOSTS = new ConcurrentHashMap<>();

    private StandInHosts() {}

    /** Confluence starts first, whatever the platform asked for: the audit log's file handler is the JVM's first one. */
    public static StandInHost host(String platform) {
        // The conf host is started here, before and not inside computeIfAbsent, since a
        // ConcurrentHashMap mapping function must not update the same map.
        if (!"conf".equals(platform)) {
            host("conf");
        }
        return HOSTS.computeIfAbsent(platform, key -> {
            try {
                // Port 0 lets the host take a free port; callers read it back through getBaseUrl.
                return StandInHost.start(key, 0);
            } catch (Exception e) {
                // The mapping function cannot throw checked exceptions; if start fails, nothing is
                // stored and the next call tries again.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Calls the host as the given user (null: anonymous); the user's password is the user's name. */
    public static HttpResponse<byte[]> call(String platform, String method, String user, String path, String body)
        throws Exception {
        // The path is appended as given, so it must start with a slash and carry any query already
        // encoded.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(host(platform).getBaseUrl() + path))
            .header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (user != null) {
            String credentials = user + ":" + user;
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        // A new client on each call; it follows no redirects by default, so 401 and 403 reach the
        // test as sent.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public static String get(String platform, String user, String path) throws Exception {
        return new String(call(platform, "GET", user, path, null).body(), StandardCharsets.UTF_8);
    }

    public static Element element(String xml) throws Exception {
        return new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml))).getDocumentElement());
    }
}
