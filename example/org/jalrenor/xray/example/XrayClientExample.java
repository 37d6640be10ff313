package org.jalrenor.xray.example;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.xray.client.XrayClient;
import org.jalrenor.xray.client.XrayClientImpl;
import org.jalrenor.xray.client.models.config.XrayConfig;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatus;
import org.jalrenor.xray.client.models.status.ArtifactDownloadStatusRequest;

/**
 * Example: a client against a running Xray (the stand-in by default). Arguments: the Xray URL, the
 * user and the password.
 */
public class XrayClientExample {

    public static void main(String[] args) throws InterruptedException {
        String url = args.length > 0 ? args[0] : "http://localhost:8046";
        XrayConfig config = new XrayConfig.Builder()
                .username(args.length > 1 ? args[1] : "admin")
                .password(args.length > 2 ? args[2] : "password")
                .heartbeatDelaySeconds(1)
                .build();
        XrayClient client = new XrayClientImpl(config, new ServicelistLoader(url));
        try {
            client.heartbeat().start();
            // Fifty tries of 100 ms give the first ticks about five seconds; the loop ends as soon
            // as a tick marks Xray alive, and the printout below shows the offline reason
            // otherwise.
            for (int i = 0; i < 50 && !client.heartbeat().isAlive(); i++) {
                Thread.sleep(100);
            }
            System.out.println("Xray alive: " + client.heartbeat().isAlive() + " " + client.heartbeat().getOfflineReason());
            System.out.println("Xray version: " + client.heartbeat().getXrayVersion());

            // forceUpdate false allows a cached answer, but the cache of a new client is empty, so
            // this call always goes to Xray.
            ArtifactDownloadStatus status = client.downloadStatus().getDownloadStatus(new ArtifactDownloadStatusRequest(
                    null, "libs-release", "org/acme/bad/1.0/bad-1.0.jar", "maven", null, false), false);
            System.out.println("libs-release/org/acme/bad/1.0/bad-1.0.jar blocked: " + status.getDownloadBlocked()
                    + " (" + status.getDownloadBlockReason() + ")");
            System.out.println("maven supports app-1.0.jar: " + client.supportedTypes().isArtifactSupportedByXray("maven", "app-1.0.jar"));
        } finally {
            client.close();
        }
    }
}
