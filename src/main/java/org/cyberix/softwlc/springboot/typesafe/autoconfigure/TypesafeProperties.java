package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings read by {@link PropertySourceRegisteringEnvironmentPostProcessor}.
 */
@ConfigurationProperties("config")
public class TypesafeProperties {
    /**
     * Comma-separated list of config files ({@code classpath:}, {@code file:} or plain paths).
     */
    private String files;

    /**
     * Whether environment variables are composed on top of the files.
     */
    private boolean includeEnvironment = true;

    /**
     * Null when config.files is not set; the raw comma-separated string is not split here.
     */
    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Defaults to true, so environment variables are composed unless
     * config.include-environment=false is given.
     */
    public boolean isIncludeEnvironment() {
        return includeEnvironment;
    }

    public void setIncludeEnvironment(boolean includeEnvironment) {
        this.includeEnvironment = includeEnvironment;
    }
}
