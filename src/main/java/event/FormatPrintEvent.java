package event;

/** Prints an order label: the code as barcode, then two text lines. */
public class FormatPrintEvent {
    public final String code;
    public final String hospitalName;
    public final String deptName;

    public FormatPrintEvent(String code, String hospitalName, String deptName) {
        this.code = code;
        this.hospitalName = hospitalName;
        this.deptName = deptName;
    }
}
