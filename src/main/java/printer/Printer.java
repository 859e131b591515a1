/*
 * Adds label printing and its settings (paper size, density, barcode type and a progress callback)
 * to PrinterDevice.
 */
package printer;

import device.PrinterDevice;

import app.model2.AuditRecord;

public interface Printer extends PrinterDevice {

    void printRecord(AuditRecord record, int density);

    void setCallback(PrinterCallback callback);

    void setBarcodeEnabled(boolean enabled);

    void setDensity(int density);

    void printText(String code, String hosName, String deptName);

    void setPaperSize(int paperWidth, int paperHeight);

}
