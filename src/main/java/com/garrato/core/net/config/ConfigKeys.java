/*
 * Keys for the settings map that Configurator fills and reads.
 */
package com.garrato.core.net.config;

public enum ConfigKeys {

    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    TIME_OUT,
    INTERCEPTORS
}
