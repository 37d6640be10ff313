/*
 * Mutable holder of the fields that identify a build to scan: name, number, repository, start
 * time, an artifactory id and an agent. The three constructors fill growing subsets of these
 * fields and leave the rest null. artifactoryId is set only through its setter.
 */
package org.jalrenor.xray.client.models.build;

import org.jalrenor.xray.client.models.request.XrayRequest;

/**
 * Scan build Request used to consume Build info
 * to set security information based on components identified
 * during Xray build scan
 */
public class ScanBuildRequest implements XrayRequest {

    private String buildName;
    private String buildNumber;
    private String buildRepo;
    /**
     * Boxed Long, so null means no start time was given. This class does not fix its unit.
     */
    private Long buildStarted;
    private String artifactoryId;
    private String agent;

    public ScanBuildRequest() {
    }

    /**
     * Leaves buildRepo, buildStarted and artifactoryId null.
     */
    public ScanBuildRequest(String buildName, String buildNumber, String agent) {
        this.buildName = buildName;
        this.buildNumber = buildNumber;
        this.agent = agent;
    }

    public ScanBuildRequest(String buildName, String buildNumber, String buildRepo, String agent) {
        this.buildName = buildName;
        this.buildNumber = buildNumber;
        this.buildRepo = buildRepo;
        this.agent = agent;
    }

    /**
     * Takes buildStarted before buildRepo, unlike the four-argument form, where buildRepo follows
     * buildNumber. Because buildStarted is a Long, the compiler rejects a call that swaps the two.
     */
    public ScanBuildRequest(String buildName, String buildNumber, Long buildStarted, String buildRepo, String agent) {
        this.buildName = buildName;
        this.buildNumber = buildNumber;
        this.buildStarted = buildStarted;
        this.buildRepo = buildRepo;
        this.agent = agent;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getArtifactoryId() {
        return artifactoryId;
    }

    public void setArtifactoryId(String artifactoryId) {
        this.artifactoryId = artifactoryId;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getBuildRepo() {
        return buildRepo;
    }

    public void setBuildRepo(String buildRepo) {
        this.buildRepo = buildRepo;
    }

    public Long getBuildStarted() {
        return buildStarted;
    }

    public void setBuildStarted(Long buildStarted) {
        this.buildStarted = buildStarted;
    }
}
