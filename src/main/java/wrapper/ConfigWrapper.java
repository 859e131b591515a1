/*
 * Wraps the given Boolean in a FlagHolder that this provider owns.
 */
package wrapper;

import config.FlagHolder;

public class ConfigWrapper implements ConfigProvider {

    private final FlagHolder flagHolder;

    public ConfigWrapper(Boolean value) {
        this.flagHolder = new FlagHolder(value);

    }
}
