package event;

/** Prints an order label: the code as barcode, then two text lines. */
public class FormatPrintEvent {
    public final String title;
    public final String content;
    public final String code;

    public FormatPrintEvent(String title, String content, String code) {
        this.title = title;
        this.content = content;
        this.code = code;
    }
}
