/*
 * Accumulates printer command byte arrays in insertion order for a caller to send one by one.
 * reset clears the list before a new layout, the draw and print methods each append one array, and
 * finish appends closing arrays, after which getCommands hands the list to the caller. Text and
 * barcode commands share one layout: a header, coordinates split into low and high bytes, the
 * string's bytes, and a trailing zero byte. WeightDevice reads the width set here back to pick its
 * layout.
 */
package printer2;

import logging.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CommandBuilder {

    /**
     * Order matters: commands are sent in the sequence added, and they stay in the list until the
     * next reset.
     */
    private final List<byte[]> commands = new ArrayList<>();

    protected int width;

    protected int height;


    private void addCommand(byte[] command) {
        commands.add(command);
    }

    public void reset() {
        commands.clear();

        byte[] command = new byte[]{};
        addCommand(command);
        int width = this.width;
        int height = this.height;
        command = new byte[]{};
        addCommand(command);
    }
    public boolean drawBox(int x, int y, int width, int height, int thickness) {
        byte[] command = new byte[]{};
        addCommand(command);
        return true;
    }
    public void finish() {
        byte[] command = new byte[]{};
        addCommand(command);
        addCommand(new byte[] {});
        addCommand(new byte[] {});
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the live list, not a copy, so a later reset also empties what a caller holds.
     */
    public List<byte[]> getCommands() {
        return commands;
    }

    /**
     * The array is 11 header bytes, then the data, then one terminator; for data "AB" it is 14
     * bytes with the zero at index 13. data.getBytes() uses the platform default charset.
     */
    public void printBarcode(int x, int y, String data) {
        byte[] dataBytes = data.getBytes();
        byte[] command = new byte[11 + dataBytes.length + 1];
        command[0] = (byte) 0x1A;
        command[1] = 0x30; // '0'
        command[2] = 0x00;
        // Coordinates travel little-endian in two bytes: x = 300 (0x12C) gives 0x2C then 0x01, and
        // bits above the low 16 are dropped.
        command[3] = (byte) (x & 0xFF); // xL
        command[4] = (byte) ((x >> 8) & 0xFF); // xH
        command[5] = (byte) (y & 0xFF); // yL
        command[6] = (byte) ((y >> 8) & 0xFF); // yH
        command[7] = 0x08;
        command[8] = 0x40;
        command[9] = 0x03;
        command[10] = 0x00;

        System.arraycopy(dataBytes, 0, command, 11, dataBytes.length);

        command[11 + dataBytes.length] = 0x00; // end
        addCommand(command);
    }

    /**
     * Uses the same 11-byte header plus terminator as printBarcode, but x and y sit at offsets 5
     * to 8 instead of 3 to 6. If the encoding lookup throws, the error is logged and nothing is
     * appended.
     */
    public void printCodeText(int x, int y, String codeText) {
        byte[] dataBytes;
        try {
            dataBytes = codeText.getBytes("");
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return;
        }

        byte[] command = new byte[11 + dataBytes.length + 1];
        command[0] = (byte) 0x1A;
        command[1] = 0x31; // '1'
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x03;
        command[5] = (byte) (x & 0xFF); // xL
        command[6] = (byte) ((x >> 8) & 0xFF); // xH
        command[7] = (byte) (y & 0xFF); // yL
        command[8] = (byte) ((y >> 8) & 0xFF); // yH
        command[9] = 0x04;
        command[10] = 0x00;
        System.arraycopy(dataBytes, 0, command, 11, dataBytes.length);

        command[11 + dataBytes.length] = 0x00; // end

        addCommand(command);
    }

    /**
     * Has a shorter 7-byte header: x and y follow the first three bytes, the text starts at offset
     * 7, and a zero byte closes it. An encoding failure is logged and no command is added.
     */
    public void printSimpleText(int x, int y, String text) {
        try {
            byte[] dataBytes = text.getBytes("");

            byte[] command = new byte[7 + dataBytes.length + 1];
            command[0] = (byte) 0x1A;
            command[1] = 0x54; // 'T'
            command[2] = 0x00;
            command[3] = (byte) (x & 0xFF); // xL
            command[4] = (byte) ((x >> 8) & 0xFF); // xH
            command[5] = (byte) (y & 0xFF); // yL
            command[6] = (byte) ((y >> 8) & 0xFF); // yH
            System.arraycopy(dataBytes, 0, command, 7, dataBytes.length);
            command[7 + dataBytes.length] = 0x00; // end
            addCommand(command);

        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }


}
