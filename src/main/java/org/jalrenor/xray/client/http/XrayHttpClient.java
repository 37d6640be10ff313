/*
 * Wraps Apache HttpClient for every handler: reload builds a pooled client from the config and
 * swaps it in, get and post build requests against the URL the service-list loader gives at call
 * time, and send adds Basic authentication, an optional trace ID and latency recording. execute
 * turns every answer into a status-tagged XrayResponseBase subclass, and an I/O failure into an
 * unreachable status instead of an exception. sendRaw and executeOrThrow are variants that give
 * null on I/O errors or throw on non-2xx statuses. The password is swapped for a refreshed token
 * through the listener when it is a three-part token whose exp has passed.
 */
package org.jalrenor.xray.client.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.ObjIntConsumer;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.jalrenor.client.http.model.ProxyConfig;
import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.models.Messages;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.response.XrayResponseBase;
import org.jalrenor.xray.client.models.status.EmptyResponse;
import org.jalrenor.xray.client.models.token.TokenRefreshListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP plumbing every handler shares: builds requests against Xray's base URL, sends them with
 * the config's credentials, timeouts, proxy and interceptors, and maps each answer into an
 * XrayResponseBase.
 */
public class XrayHttpClient implements Closeable {
    /**
     * Shared with the handlers, as CurationHandlerImpl does; unknown JSON properties are ignored,
     * so extra server fields do not fail parsing.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new GuavaModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    public static final String TRACE_ID_HEADER = "X-Trace-Id";
    public static final String VERSION_PATH = "/api/v1/system/version";
    private static final Logger log = LoggerFactory.getLogger(XrayHttpClient.class);

    private final TokenRefreshListener tokenRefreshListener;
    private volatile XrayConfig config;
    private volatile ServicelistLoader servicelistLoader;
    private volatile RequestConfig requestConfig;
    private volatile CloseableHttpClient client;
    /**
     * Not volatile; it is read and written only in synchronized methods, and it may hold a
     * refreshed token instead of the configured password.
     */
    private String password;

    public XrayHttpClient(XrayConfig config, ServicelistLoader servicelistLoader, TokenRefreshListener tokenRefreshListener) {
        this.tokenRefreshListener = tokenRefreshListener;
        reload(config, servicelistLoader);
    }

    /**
     * Builds a new HTTP client from the config and closes the one it replaces.
     */
    public synchronized void reload(XrayConfig newConfig, ServicelistLoader newLoader) {
        // Apache RequestConfig timeouts are in milliseconds.
        RequestConfig newRequestConfig = RequestConfig.custom()
                .setConnectTimeout(newConfig.getConnectionTimeout())
                .setConnectionRequestTimeout(newConfig.getConnectionRequestTimeout())
                .setSocketTimeout(newConfig.getSocketTimeout())
                .build();
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager();
        connections.setMaxTotal(newConfig.getMaxConnections());
        // The per-route limit equals the total, so requests to one host can use the whole pool.
        connections.setDefaultMaxPerRoute(newConfig.getMaxConnections());
        HttpClientBuilder builder = HttpClientBuilder.create()
                .setConnectionManager(connections)
                .setDefaultRequestConfig(newRequestConfig);
        if (newConfig.getHttpProcessor() != null) {
            // The processor is cast to both interceptor types, so it must implement both or reload
            // throws ClassCastException; adding it first puts it at the head of both chains.
            builder.addInterceptorFirst((HttpRequestInterceptor) newConfig.getHttpProcessor());
            builder.addInterceptorFirst((HttpResponseInterceptor) newConfig.getHttpProcessor());
        }
        // Config interceptors go to the tail in list order, after the processor.
        newConfig.getRequestInterceptors().forEach(builder::addInterceptorLast);
        newConfig.getResponseInterceptors().forEach(builder::addInterceptorLast);
        ProxyConfig proxy = newConfig.getProxyConfig();
        if (proxy != null) {
            builder.setProxy(new HttpHost(proxy.getHost(), proxy.getPort()));
            // Proxy credentials are set only when a username is given, and are scoped to the
            // proxy's host and port.
            if (proxy.getUsername() != null) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(new AuthScope(proxy.getHost(), proxy.getPort()),
                        new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
                builder.setDefaultCredentialsProvider(credentials);
            }
        }
        // The new client is fully built before the swap, and the old one is closed only after
        // requests start going to the new one.
        CloseableHttpClient old = client;
        config = newConfig;
        servicelistLoader = newLoader;
        requestConfig = newRequestConfig;
        // Resets to the configured password, discarding any token refreshed earlier.
        password = newConfig.getPassword();
        client = builder.build();
        closeQuietly(old);
    }

    public XrayConfig getConfig() {
        return config;
    }

    public ServicelistLoader getServicelistLoader() {
        return servicelistLoader;
    }

    public HttpGet get(String path) {
        // The URL is read on every call, so a change in the loader applies to the next request.
        return new HttpGet(servicelistLoader.getXrayUrl() + path);
    }

    /**
     * A POST of the body as JSON. A null "artifactoryId" or "art_id" of the body gets the config's
     * artifactoryId.
     */
    public HttpPost post(String path, Object body) {
        HttpPost post = new HttpPost(servicelistLoader.getXrayUrl() + path);
        JsonNode json = MAPPER.valueToTree(body);
        // Only present fields holding null are filled, and only for JSON object bodies when the
        // config has an ID; for example {"art_id":null} gets the ID, while {"repo":"x"} gains no
        // field.
        if (json instanceof ObjectNode && config.getArtifactoryId() != null) {
            for (String field : new String[]{"artifactoryId", "art_id"}) {
                if (json.has(field) && json.get(field).isNull()) {
                    ((ObjectNode) json).put(field, config.getArtifactoryId());
                }
            }
        }
        post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
        return post;
    }

    public <R extends HttpRequestBase> R withSocketTimeout(R request, int socketTimeout) {
        // Copies the current default settings, so only the socket timeout differs from other
        // requests.
        request.setConfig(RequestConfig.copy(requestConfig).setSocketTimeout(socketTimeout).build());
        return request;
    }

    /**
     * Sends the request as it is and hands back the raw response, which the caller closes.
     */
    public CloseableHttpResponse send(HttpRequestBase request) throws IOException {
        String path = request.getURI().getPath();
        // The comparison uses the full URI path, so it matches the version endpoint only when the
        // Xray URL has no path of its own; every other request always gets credentials.
        if (!VERSION_PATH.equals(path) || config.isAuthenticateVersionRequest()) {
            String credentials = config.getUserName() + ":" + currentPassword();
            request.setHeader(HttpHeaders.AUTHORIZATION,
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        if (config.getTraceIdSupplier() != null) {
            request.setHeader(TRACE_ID_HEADER, config.getTraceIdSupplier().get());
        }
        // Latency is reported in finally, so failed sends are recorded too, keyed by URI path.
        long start = System.currentTimeMillis();
        try {
            return client.execute(request);
        } finally {
            if (config.getExternalLatencyRecorder() != null) {
                config.getExternalLatencyRecorder().accept(path, System.currentTimeMillis() - start);
            }
        }
    }

    /**
     * Like send, but an I/O failure is logged and gives null.
     */
    public CloseableHttpResponse sendRaw(HttpRequestBase request) {
        try {
            return send(request);
        } catch (IOException e) {
            log.warn("Xray request to {} failed: {}", request.getURI(), e.getMessage());
            return null;
        }
    }

    public <T extends XrayResponseBase> T execute(HttpRequestBase request, Class<T> type) {
        return execute(request, type, (response, statusCode) -> { });
    }

    /**
     * Sends the request and maps the answer into type; statusListener gets the answer and its HTTP
     * status, and is not called when Xray could not be reached.
     */
    public <T extends XrayResponseBase> T execute(HttpRequestBase request, Class<T> type, ObjIntConsumer<T> statusListener) {
        // try-with-resources closes the response after read has consumed the body.
        try (CloseableHttpResponse response = send(request)) {
            T result = read(response, type);
            // The listener runs after mapping and also for non-2xx statuses, so a caller can tell,
            // for example, 202 from 200.
            statusListener.accept(result, response.getStatusLine().getStatusCode());
            return result;
        } catch (IOException e) {
            // This also catches body-read failures from read; the type needs a no-argument
            // constructor.
            T result = newInstance(type);
            result.setXrayUnreachableStatus(e.getMessage());
            return result;
        }
    }

    /**
     * Like execute, but a non-2xx answer throws HttpResponseException.
     */
    public <T extends XrayResponseBase> T executeOrThrow(HttpRequestBase request, Class<T> type) throws HttpResponseException {
        // Starts at 200, so an unreachable Xray, where the listener never runs, returns the
        // unreachable result instead of throwing.
        int[] status = {HttpStatus.SC_OK};
        T result = execute(request, type, (response, statusCode) -> status[0] = statusCode);
        // Integer division picks the status class: 404/100 is 4, so it throws; 204/100 is 2, so it
        // returns.
        if (status[0] / 100 != 2) {
            throw new HttpResponseException(status[0], result.statusMessage());
        }
        return result;
    }

    private <T extends XrayResponseBase> T read(HttpResponse response, Class<T> type) throws IOException {
        int statusCode = response.getStatusLine().getStatusCode();
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        // Only a 2xx answer with a non-blank body is parsed.
        if (statusCode / 100 == 2 && !body.isBlank()) {
            try {
                T result = MAPPER.readValue(body, type);
                result.setSuccessStatus();
                return result;
            } catch (JsonProcessingException e) {
                // Malformed JSON gives a parse-failure status; other I/O errors propagate to
                // execute, where they become unreachable.
                T result = newInstance(type);
                result.setFailedToParseResponseStatus(e.getOriginalMessage());
                return result;
            }
        }
        T result = newInstance(type);
        // Example detail: "500 Internal Server Error: oops", or "404 Not Found" when the body is
        // blank.
        String detail = statusCode + " " + response.getStatusLine().getReasonPhrase() + (body.isBlank() ? "" : ": " + body);
        if (statusCode / 100 == 2) {
            // A blank 2xx body is a success only for EmptyResponse, as used by the ping; other
            // types expect content.
            if (type == EmptyResponse.class) {
                result.setSuccessStatus();
            } else {
                result.setXrayEmptyResponseStatus();
            }
        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            result.setFailedToLoginToXrayStatus(detail);
        } else if (statusCode == HttpStatus.SC_PAYMENT_REQUIRED) {
            result.setXrayInvalidLicense();
        } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
            result.setXrayPermissionsError();
        } else if (statusCode / 100 == 5) {
            result.setServerErrorFromXray(detail);
        } else {
            // Unlisted statuses such as 404 or 409 get the generic server-error message followed
            // by the detail.
            result.setErrorStatus(Messages.SERVER_ERROR + detail);
        }
        return result;
    }

    private synchronized String currentPassword() {
        // A refresh happens only with validation enabled, a listener set and an expired token;
        // synchronization makes concurrent senders refresh once and share the result.
        if (config.isPerformTokenExpiryValidation() && tokenRefreshListener != null && isExpired(password)) {
            password = tokenRefreshListener.refreshToken(password);
        }
        return password;
    }

    private static boolean isExpired(String token) {
        // Anything that does not split into exactly three dot-separated parts, such as a plain
        // password, is never treated as expired.
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            // The middle part is base64url-decoded JSON whose exp is in seconds, hence the
            // multiplication by 1000; a missing exp or undecodable data counts as not expired.
            JsonNode exp = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1])).get("exp");
            return exp != null && exp.asLong() * 1000 < System.currentTimeMillis();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            // Needs an accessible no-argument constructor; otherwise the call ends in
            // IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Close failures are logged at debug level only and never propagate.
            log.debug("Failed to close the Xray HTTP client", e);
        }
    }

    @Override
    public void close() {
        // Closes the current client only; a later reload would build a new one.
        closeQuietly(client);
    }
}
