/*
 * Stores one boolean flag, set once in the constructor, as a ConfigSource.
 */
package config;

import wrapper.ConfigSource;

public final class FlagHolder implements ConfigSource{
    private final boolean enabled;

    public FlagHolder(boolean enabled){
        this.enabled = enabled;
    }
}
