package wrapper;

/** A source of configuration flags. */
public interface ConfigSource {
}
