/*
 * Declares an empty interface, with no constants and no methods.
 */
package com.brarivio.galaxy.sso.plugin;

public interface SSOPluginFilterConfigureConstants {
}
