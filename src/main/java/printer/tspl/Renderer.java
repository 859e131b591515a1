package printer.tspl;

/**
 * Turns length bytes of command, starting at offset, into a PrintResult.
 */
public interface Renderer {
    PrintResult render(byte[] command, int offset, int length);
}
