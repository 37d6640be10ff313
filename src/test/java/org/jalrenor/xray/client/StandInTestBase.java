/*
 * Wires clients to local XrayStandIn servers. startStandIn merges per-test JSON into the shipped
 * data file and starts a server on the result, and config() gives a builder with the admin
 * credentials and a latency recorder that appends every called path to calls. connect builds an
 * XrayClientImpl from a server's URL, and each server and client is kept so shutDown can close
 * them after the test.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts stand-in Xray servers on free loopback ports from the shipped data file, with per-test
 * changes, and records the paths the client called through its latency recorder.
 */
abstract class StandInTestBase {
    static final ObjectMapper MAPPER = new ObjectMapper();

    @TempDir
    Path tempDir;
    /**
     * A CopyOnWriteArrayList, since the recorder can be called from client work on other threads,
     * such as the heartbeat, while a test reads the list through callsTo.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<XrayStandIn> standIns = new ArrayList<>();
    private final List<XrayClient> clients = new ArrayList<>();

    XrayStandIn startStandIn(String changes) throws IOException {
        // The path is relative, so tests must run with the project root as working directory.
        ObjectNode data = (ObjectNode) MAPPER.readTree(Path.of("stubs/xray-server/xray-data.json").toFile());
        // setAll swaps whole top-level fields: {"supported_package_types": []} empties the type
        // list, and an object such as repo_policy_settings replaces the shipped one instead of
        // merging with it.
        data.setAll((ObjectNode) MAPPER.readTree(changes));
        Path file = Files.createTempFile(tempDir, "xray-data", ".json");
        MAPPER.writeValue(file.toFile(), data);
        // Port 0 lets the system pick a free port; getUrl reports the one bound.
        XrayStandIn standIn = new XrayStandIn(0, file);
        standIns.add(standIn);
        return standIn;
    }

    XrayConfig.Builder config() {
        return new XrayConfig.Builder().username("admin").password("password")
                .externalLatencyRecorder((path, millis) -> calls.add(path));
    }

    XrayClient connect(XrayStandIn standIn, XrayConfig config) {
        XrayClient client = new XrayClientImpl(config, new ServicelistLoader(standIn.getUrl()));
        clients.add(client);
        return client;
    }

    XrayClient connect(XrayStandIn standIn) {
        return connect(standIn, config().build());
    }

    long callsTo(String path) {
        return calls.stream().filter(path::equals).count();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 sleeps of 100 ms, about ten seconds. The check after the loop means a
        // condition that turns true during the last sleep still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "condition not met within 10 s");
    }

    @AfterEach
    void shutDown() {
        clients.forEach(XrayClient::close);
        standIns.forEach(XrayStandIn::stop);
    }
}
