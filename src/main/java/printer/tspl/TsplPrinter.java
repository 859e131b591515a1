/*
 * Builds a label printer command stream as a list of GBK-encoded byte chunks. header clears the
 * list and writes the page line, the draw and setting methods each append commands, print appends
 * PRINT, and callers then take the chunks from getBuffer. Offset, label length and page width are
 * read only inside header, so their setters must run before it.
 */
package printer.tspl;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TsplPrinter implements Renderer {

    private int xResolution = 200;
    private int yResolution = 200;
    private int offset = 0;
    private int labelLength; //标签长度
    private int pageWidth;  //纸宽

    private final List<byte[]> buffer = new ArrayList<>();

    /**
     * If GBK encoding is unavailable, the chunk is skipped after printing the stack trace, and
     * later commands are still added.
     */
    private void writeGbk(String str) {
        try {
            byte[] bytes = str.getBytes("GBK");
            buffer.add(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PrintResult render(byte[] command, int offset, int length) {
        return null;
    }

    /**
     * For example, barcode(10, 20, "123", false, "128", 1, 1, 50) writes "BARCODE 128 1 1 50 10 20
     * 123".
     */
    public void barcode(int x, int y, String content, boolean vertical, String codeType, int narrow, int wide, int height) {
        String sb = (vertical ? "VBARCODE "   //竖向
                : "BARCODE ") +
                codeType +
                " " + narrow +
                " " + wide +
                " " + height +
                " " + x +
                " " + y +
                " " + content
                +
                "\n";
        writeGbk(sb);
    }

    /**
     * Clearing first discards anything drawn before the header. With offset 0, labelLength 300 and
     * 2 copies, this writes "! 0 200 200 300 2".
     */
    public void header(int copies) {
        buffer.clear();
        writeGbk(("! " + offset + " "
                + xResolution + " "
                + yResolution + " "
                + labelLength + " "
                + copies + "\n" +
                "PAGE-WIDTH " + pageWidth + "\n"));
    }

    public void drawBitmap(int left, int top, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bytes per row, rounded up: a width of 20 gives 3 bytes, leaving the last four bits
        // blank.
        int xpos = bitmap.getWidth() % 8 == 0 ? bitmap.getWidth() / 8
                : (bitmap.getWidth() / 8 + 1);
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        // 每段最多128行
        for (int i = 0; i < height; i += 128) {
            // A height of 300 gives bands of 128, 128 and 44 rows, each sent as its own EG command
            // at top + i.
            int tempHeight = (height - i) > 128 ? 128 : (height - i);
            byte[] data = new byte[xpos * tempHeight];
            for (int k = i; k < i + tempHeight; k++) {
                for (int j = 0; j < width; j++) {
                    int color = pix[k * width + j];
                    int red = ((color & 0x00FF0000) >> 16);
                    int green = ((color & 0x0000FF00) >> 8);
                    int blue = color & 0x000000FF;
                    // 加权灰度（乘以100），四舍五入后低于128为黑点
                    int grey = red * 30 + green * 59 + blue * 11;
                    int f = 50;
                    // Alpha is masked out above. Adding 50 rounds the result: a sum of 12750
                    // becomes 128, so that pixel stays white.
                    grey = (grey + f) / 100;
                    if (grey < 128) {
                        // Bit 7 is the leftmost pixel in each byte, so column 10 adds 0x80 >> 2 =
                        // 0x20 to byte 1. Each bit is added at most once, so += acts like OR.
                        int value = 0x80 >> (j % 8);
                        data[(k - i) * xpos + j / 8] += value;
                    }
                }
            }
            writeGbk(String.format(Locale.getDefault(), "EG %d %d %d %d ", xpos, tempHeight, left, top + i));

            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // A negative byte such as 0x80 prints as 80, without a sign.
                sb.append(String.format("%02X", b));
            }
            writeGbk(sb.toString());
            writeGbk("\n");
        }
    }

    public void print() {
        writeGbk("PRINT\n");
    }

    public void setGapSense() {
        writeGbk("GAP-SENSE\nFORM\n");
    }

    public List<byte[]> getBuffer() {
        return buffer;
    }

    public void hideBarcodeText() {
        writeGbk("BARCODE-TEXT OFF\n");
    }

    public void drawMultiLineText(int x, int y, String content, int lineHeight, int font, int size, boolean rotate) {
        String[] contents = content.split("\n");
        for (String string : contents) {
            drawText(x, y, string, font, size, rotate ? 90 : 0, false);
            y += lineHeight;
        }
    }

    /**
     * Error levels 0, 2 and 3 map to L, Q and H; any other value, including 1, gives M.
     */
    public void drawQrCode(int x, int y, String content, boolean vertical, int model, int unitWidth, int errorLevel) {
        String sb = (vertical ? "VBARCODE " // 竖向
                : "BARCODE ") +
                "QR " +
                x +
                " " + y +
                " M " + model + " U " + unitWidth + " " +
                "\n"
                + (errorLevel == 0 ? "L" : errorLevel == 2 ? "Q" : errorLevel == 3 ? "H" : "M") + "A,"
                + content
                +
                "\n" +
                "ENDQR\n";
        writeGbk(sb);
    }

    public void setLabelLength(int length) {
        this.labelLength = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageWidth(int width) {
        this.pageWidth = width;
    }

    /**
     * Rotations other than 90, 180 or 270 produce unrotated text, and noRowMode switches from the
     * TEXT commands to the TR commands.
     */
    public void drawText(int x, int y, String content, int font, int size, int rotation, boolean noRowMode) {
        StringBuilder sb = new StringBuilder();
        switch (rotation) {
            case 90:
                sb.append(noRowMode ? "TR90" : "TEXT90");
                break;
            case 180:
                sb.append(noRowMode ? "TR180" : "TEXT180");
                break;
            case 270:
                sb.append(noRowMode ? "TR270" : "TEXT270");
                break;
            default:
                sb.append(noRowMode ? "TR" : "TEXT");
                break;
        }
        sb.append(" ")
                .append(font)
                .append(" ")
                .append(size)
                .append(" ")
                .append(x)
                .append(" ")
                .append(y)
                .append(" ")
                .append(content).append("\n");
        writeGbk(sb.toString());
    }
}
