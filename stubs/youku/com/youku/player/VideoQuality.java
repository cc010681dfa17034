// Stands in for the Youku player SDK's video quality constants (the SDK is not to be had).
package com.youku.player;

/**
 * Picture quality a player can be switched to.
 */
public enum VideoQuality {
    SUPER
}
