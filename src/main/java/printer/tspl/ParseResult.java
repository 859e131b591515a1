package printer.tspl;

/** A reading parsed from a device's bytes. */
public interface ParseResult extends PrintResult {
}
