package printer.tspl;

/** What a renderer made of the bytes it read. */
public interface PrintResult {
    /** The index of the first byte the renderer did not consume. */
    int getNextIndex();
}
