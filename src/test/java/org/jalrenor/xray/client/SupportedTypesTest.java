/*
 * Tests the supported-types handler against the shipped data: lookups by repository type and
 * artifact path, and the boolean flag that picks between two extension sets. It also covers the
 * cache file that lets a new client load types while the server is down, and the heartbeat going
 * offline when the server lists no types.
 */
package org.jalrenor.xray.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jalrenor.xray.client.models.Messages;
import org.jalrenor.xray.client.support.XraySupportedTypesHandler;
import org.jalrenor.xray.standin.XrayStandIn;
import org.junit.jupiter.api.Test;

class SupportedTypesTest extends StandInTestBase {

    @Test
    void typesAndExtensionsAreAnsweredFromWhatXrayServes() throws Exception {
        XraySupportedTypesHandler types = connect(startStandIn("{}")).supportedTypes();
        // The false variant is expected to start empty while the true variant is already filled,
        // so the flag selects separate caches; reset(false) at the end empties the false one
        // again.
        assertTrue(types.isEmpty(false));
        assertFalse(types.isEmpty(true));
        // Repository types match regardless of case: MAVEN here and maven below both count.
        assertTrue(types.isRepoTypeSupportedByXray("MAVEN"));
        assertFalse(types.isRepoTypeSupportedByXray("docker"));
        assertEquals(Set.of(".jar", ".pom"), types.getXraySupportedExtensionsPerRepoType("maven", false));
        assertEquals(Set.of(".jar", ".pom", "maven-metadata.xml"), types.getXraySupportedExtensionsPerRepoType("maven", true));
        assertTrue(types.isArtifactSupportedByXray("npm", "lodash/-/lodash-4.17.20.tgz"));
        // The two-argument check is expected to use the false set, which lacks maven-metadata.xml,
        // so this maven path counts as unsupported.
        assertFalse(types.isArtifactSupportedByXray("maven", "org/acme/maven-metadata.xml"));
        assertFalse(types.isArtifactSupportedByXray("docker", "app/manifest.json"));
        // Extension lookups throw for an unsupported repository type, whereas
        // isArtifactSupportedByXray just answers false for one.
        assertThrows(IllegalArgumentException.class, () -> types.getXraySupportedExtensionsPerRepoType("docker", true));
        types.reset(false);
        assertTrue(types.isEmpty(false));
    }

    @Test
    void theCacheFileServesANewClientWhileXrayIsDown() throws Exception {
        XrayStandIn standIn = startStandIn("{}");
        String folder = tempDir.resolve("cache").toString();
        XraySupportedTypesHandler types = connect(standIn, config().cacheFolder(folder).build()).supportedTypes();
        // A successful load from the live server is expected to write CACHE_FILE into the
        // configured folder.
        assertTrue(types.reloadSupportedTypesCache(false));
        assertTrue(Files.exists(Path.of(folder, XraySupportedTypesHandler.CACHE_FILE)));
        standIn.stop();

        XraySupportedTypesHandler offline = connect(standIn, config().cacheFolder(folder).build()).supportedTypes();
        // The second client shares only the folder with the first, and its server is stopped, so
        // this load can succeed only from the file.
        assertTrue(offline.reloadSupportedTypesCache(true));
        assertTrue(offline.isArtifactSupportedByXray("maven", "app-1.0.jar"));
        offline.reset(true);
        // reset(true) is expected to delete the file, so the next load finds neither server nor
        // file and fails.
        assertFalse(Files.exists(Path.of(folder, XraySupportedTypesHandler.CACHE_FILE)));
        assertFalse(offline.reloadSupportedTypesCache(true));
    }

    @Test
    void withoutTypesTheHeartbeatIsNotAlive() throws Exception {
        // The changes empty the type list while the version endpoint still answers, so the
        // heartbeat should go offline for lack of types yet still report the version.
        XrayClient client = connect(startStandIn("{\"supported_package_types\": []}"), config().heartbeatDelaySeconds(1).build());
        client.heartbeat().start();
        await(() -> Messages.SUPPORTED_TYPES_UNAVAILABLE.equals(client.heartbeat().getOfflineReason()));
        assertFalse(client.heartbeat().isAlive());
        assertEquals("3.100.2", client.heartbeat().getXrayVersion());
    }
}
