/*
 * Checks the byte chunks TsplPrinter buffers for a label, decoding each chunk as GBK and ending
 * each with '|' so the chunk borders show in the expected text.
 */
package printer.tspl;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.List;

import org.junit.Test;

public class TsplPrinterTest {
    private static String joined(List<byte[]> chunks) {
        StringBuilder sb = new StringBuilder();
        for (byte[] chunk : chunks) {
            sb.append(new String(chunk, Charset.forName("GBK"))).append('|');
        }
        return sb.toString();
    }

    @Test
    public void labelIsCpclTextInGbkChunks() {
        TsplPrinter printer = new TsplPrinter();
        printer.setOffset(16);
        printer.setLabelLength(360);
        printer.setPageWidth(576);
        printer.header(1);
        printer.hideBarcodeText();
        printer.barcode(120, 0, "100012345678", false, "128", 1, 1, 80);
        printer.drawText(120, 120, "医    院:HOSP", 24, 0, 0, false);
        printer.setGapSense();
        printer.print();

        // The first chunk holds the header, built from offset 16, label length 360 and copy count
        // 1, plus the page width. Each drawing call adds its own chunk, GAP-SENSE and FORM share
        // one chunk, and PRINT comes last on its own.
        assertEquals("! 16 200 200 360 1\nPAGE-WIDTH 576\n|BARCODE-TEXT OFF\n|"
                + "BARCODE 128 1 1 80 120 0 100012345678\n|TEXT 24 0 120 120 医    院:HOSP\n|"
                + "GAP-SENSE\nFORM\n|PRINT\n|", joined(printer.getBuffer()));
    }

    @Test
    public void qrCodeIsOneChunkAndHeaderStartsANewLabel() {
        TsplPrinter printer = new TsplPrinter();
        printer.header(1);
        printer.drawText(5, 120, "old", 24, 0, 0, false);
        printer.header(2);
        printer.drawQrCode(170, 0, "100012345678", false, 2, 4, 1);

        // Only the QR code is left after the second header, so header starts the buffer over; with
        // no setters called, offset, length and width are all 0. The whole QR command is a single
        // chunk.
        assertEquals("! 0 200 200 0 2\nPAGE-WIDTH 0\n|BARCODE QR 170 0 M 2 U 4 \nMA,100012345678\nENDQR\n|",
                joined(printer.getBuffer()));
    }
}
