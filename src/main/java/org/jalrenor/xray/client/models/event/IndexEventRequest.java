/*
 * Describes an indexing event for one artifact: its repository, path, checksums, size, an optional
 * source location, and build and release-bundle data. The nested XrayEventBuilder gathers these
 * values, and build() hands the builder to a package-private constructor. That constructor copies
 * every field, but takes the source pair only when both parts are set. The builder also prefixes
 * paths with a slash. The no-argument constructor with the setters is the other route, and the
 * setters apply none of those rules.
 */
package org.jalrenor.xray.client.models.event;

import org.jalrenor.xray.client.models.request.XrayRequest;

public class IndexEventRequest implements XrayRequest {

    private String eventType;
    private String downloadUrl;
    private String repoKey;
    private String artifactoryId;
    /**
     * Shared with the builder that produced it, not copied: a checksum setter called on that
     * builder after build() also changes this request.
     */
    private ChecksumData checksums;
    /**
     * Primitive, so it is 0 when never set, whereas buildStarted, a Long, stays null.
     */
    private long size;
    private String path;
    private String origEventType;
    private String sourcePath;
    private String sourceRepoKey;
    private String componentId;
    private String buildName;
    private String buildNumber;
    private String buildRepo;
    private Long buildStarted;
    private String releaseBundleName;
    private String releaseBundleVersion;

    /**
     * Leaves every field null and size 0; the setters then fill it without the slash prefixing or
     * the source-pair check that the builder applies.
     */
    public IndexEventRequest() {

    }

    /**
     * Package-private and reached through XrayEventBuilder.build(); it assigns the builder's
     * values by reference.
     */
    IndexEventRequest(XrayEventBuilder xrayEventBuilder) {
        this.eventType = xrayEventBuilder.eventType;
        this.origEventType = xrayEventBuilder.origEventType;
        this.downloadUrl = xrayEventBuilder.downloadUrl;
        this.repoKey = xrayEventBuilder.repoKey;
        this.artifactoryId = xrayEventBuilder.artifactoryId;
        this.checksums = xrayEventBuilder.checksums;
        this.size = xrayEventBuilder.size;
        this.path = xrayEventBuilder.path;
        this.componentId = xrayEventBuilder.componentId;
        this.buildName = xrayEventBuilder.buildName;
        this.buildNumber = xrayEventBuilder.buildNumber;
        this.buildRepo = xrayEventBuilder.buildRepo;
        this.buildStarted = xrayEventBuilder.buildStarted;
        this.releaseBundleName = xrayEventBuilder.releaseBundleName;
        this.releaseBundleVersion = xrayEventBuilder.releaseBundleVersion;
        // The source location is kept only as a pair: if either sourcePath or sourceRepoKey was
        // not given, both stay null. Example: sourcePath("a/b.jar") without sourceRepoKey leaves
        // both fields null.
        if (xrayEventBuilder.sourcePath != null && xrayEventBuilder.sourceRepoKey != null) {
            this.sourcePath = xrayEventBuilder.sourcePath;
            this.sourceRepoKey = xrayEventBuilder.sourceRepoKey;
        }
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getOrigEventType() {
        return origEventType;
    }

    public void setOrigEventType(String origEventType) {
        this.origEventType = origEventType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRepoKey() {
        return repoKey;
    }

    public void setRepoKey(String repoKey) {
        this.repoKey = repoKey;
    }

    public String getArtifactoryId() {
        return artifactoryId;
    }

    public void setArtifactoryId(String artifactoryId) {
        this.artifactoryId = artifactoryId;
    }

    public ChecksumData getChecksums() {
        return checksums;
    }

    public void setChecksums(ChecksumData checksums) {
        this.checksums = checksums;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourceRepoKey() {
        return sourceRepoKey;
    }

    public void setSourceRepoKey(String sourceRepoKey) {
        this.sourceRepoKey = sourceRepoKey;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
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

    public String getReleaseBundleName() {
        return releaseBundleName;
    }

    public void setReleaseBundleName(String releaseBundleName) {
        this.releaseBundleName = releaseBundleName;
    }

    public String getReleaseBundleVersion() {
        return releaseBundleVersion;
    }

    public void setReleaseBundleVersion(String releaseBundleVersion) {
        this.releaseBundleVersion = releaseBundleVersion;
    }

    /**
     * Fluent builder: the constructor takes the event type, repository key and path, each optional
     * setter returns this for chaining, and build() produces the request. One builder can build
     * several requests, and all of them share its single ChecksumData.
     */
    public static class XrayEventBuilder {
        private String eventType;
        private String origEventType;
        private String downloadUrl;
        private String repoKey;
        private String artifactoryId;
        private ChecksumData checksums;
        private long size;
        private String path;
        private String sourcePath;
        private String sourceRepoKey;
        private String componentId;
        private String buildName;
        private String buildNumber;
        private String buildRepo;
        private Long buildStarted;
        private String releaseBundleName;
        private String releaseBundleVersion;

        /**
         * Creates the ChecksumData up front so that sha1, sha256 and md5 can fill it in any order
         * without null checks.
         */
        public XrayEventBuilder(String eventType, String repoKey, String path) {
            checksums = new ChecksumData();
            this.eventType = eventType;
            this.repoKey = repoKey;
            // Prepends a slash with no check, so "libs/a.jar" becomes "/libs/a.jar" but
            // "/libs/a.jar" becomes "//libs/a.jar"; pass paths without a leading slash.
            this.path = "/" + path;
        }

        /**
         * Each checksum setter writes into the shared ChecksumData; a repeated call overwrites the
         * earlier value.
         */
        public XrayEventBuilder sha1(String sha1) {
            checksums.setSha1(sha1);
            return this;
        }

        public XrayEventBuilder sha256(String sha256) {
            checksums.setSha256(sha256);
            return this;
        }

        public XrayEventBuilder md5(String md5) {
            checksums.setMd5(md5);
            return this;
        }

        public XrayEventBuilder size(long size) {
            this.size = size;
            return this;
        }

        public XrayEventBuilder origEventType(String origEventType) {
            this.origEventType = origEventType;
            return this;
        }

        public XrayEventBuilder sourcePath(String sourcePath) {
            // Uses the same slash prefixing as the path in the constructor, and reaches the
            // request only if sourceRepoKey is also set.
            this.sourcePath = "/" + sourcePath;
            return this;
        }

        public XrayEventBuilder sourceRepoKey(String sourceRepoKey) {
            this.sourceRepoKey = sourceRepoKey;
            return this;
        }

        public XrayEventBuilder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public XrayEventBuilder artifactoryId(String artifactoryId) {
            this.artifactoryId = artifactoryId;
            return this;
        }

        public XrayEventBuilder componentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        public XrayEventBuilder buildName(String name) {
            this.buildName = name;
            return this;
        }

        public XrayEventBuilder buildNumber(String number) {
            this.buildNumber = number;
            return this;
        }

        public XrayEventBuilder buildRepo(String repo) {
            this.buildRepo = repo;
            return this;
        }

        public XrayEventBuilder buildStarted(Long started) {
            this.buildStarted = started;
            return this;
        }

        public XrayEventBuilder releaseBundleName(String name) {
            this.releaseBundleName = name;
            return this;
        }

        public XrayEventBuilder releaseBundleVersion(String version) {
            this.releaseBundleVersion = version;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, but the checksums
         * object is shared, not copied.
         */
        public IndexEventRequest build() {
            return new IndexEventRequest(this);
        }
    }
}
