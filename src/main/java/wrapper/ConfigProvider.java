package wrapper;

/** A provider of configuration. */
public interface ConfigProvider {
}
