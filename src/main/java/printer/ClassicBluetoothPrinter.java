/*
 * Lays out the same TSPL labels as BleBluetoothPrinter but writes each buffered command chunk to a
 * Transport chosen at construction. connect subscribes to the transport's connection stream off
 * the main thread and logs any error. disconnect passes straight through to the transport, and
 * close disposes that subscription and then closes the transport. Print calls invoke
 * transport.write on the caller's thread and report nothing back. setPaperSize, setDensity and
 * setBarcodeEnabled change state that later print calls read.
 */
package printer;

import transport.ConnectListener;
import transport.DefaultTransport;
import transport.Transport;
import transport.ThermalTransport;

import printer.tspl.TsplPrinter;

import app.model2.AuditRecord;

import logging.AppLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import rx.SchedulerProvider;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ClassicBluetoothPrinter implements Printer {

    private final String address;
    private final TsplPrinter commandBuilder;
    /**
     * Both implementations receive the command builder and the address.
     */
    private final Transport transport;

    private boolean barcodeEnabled = true;
    private int paperWidth;
    private int paperHeight;
    private Bitmap logoBitmap = null;
    /**
     * The subscription made by connect; it is disposed and cleared in close.
     */
    private Disposable connection;


    /**
     * isThermal picks the transport once; the final field keeps that choice for the printer's
     * lifetime.
     */
    public ClassicBluetoothPrinter(String address, boolean isThermal) {
        this.address = address;
        this.commandBuilder = new TsplPrinter();
        if (isThermal) {
            this.transport = new ThermalTransport(commandBuilder, address);
        } else {
            this.transport = new DefaultTransport(commandBuilder, address);
        }
    }

    @Override
    public void printRecord(AuditRecord r, int density) {
        // Width 448 gives barcodeTop 0 and keyWidth 5; other widths give 120 for both. drawQrCode
        // gets barcodeTop plus 50, e.g. 170.
        int barcodeTop = 120;
        if (paperWidth == 448) {
            barcodeTop = 0;
        }
        // Labels 320 high step 26 between lines; all others step 30.
        int textStep = paperHeight == 320 ? 26 : 30;
        int keyWidth = paperWidth == 448 ? 5 : 120;
        int logoTop = paperWidth == 448 ? 0 : 100;
        int logoLeft = paperWidth == 448 ? 5 : 30;

        commandBuilder.header(density);
        int barcodeHeight = barcodeTop;
        if (logoBitmap != null) {
            commandBuilder.drawBitmap(logoLeft, logoTop, logoBitmap);
            barcodeHeight += 100;
        }
        if (barcodeEnabled) {
            commandBuilder.drawQrCode(barcodeHeight + 50, 0, r.getCode(), false, 2, 4, 1);
        } else {
            commandBuilder.hideBarcodeText();
            commandBuilder.barcode(barcodeHeight, 0, r.getCode(), false, "128", 1, 1, 80);
        }
        StringBuilder text = new StringBuilder()
                .append("医    院:")
                .append(r.getHospital())
                .append("\n")
                .append("科    室:")
                .append(r.getDeptName())
                .append("\n")
                .append("收 集 人:")
                .append(r.getUserName())
                .append("\n");
        // The handover line appears only when the audit name is non-empty.
        if (!TextUtils.isEmpty(r.getAuditName())) {
            text.append("交 接 人:")
                .append(r.getAuditName())
                .append("\n");
        }
        text.append("种    类:").append(r.getCatalog()).append("\n");

        StringBuilder optionalText = new StringBuilder();
        // Weight and count share one optional line, added only if either is positive. Weight 12
        // prints as "12.0 Kg", with the default locale's decimal mark.
        if (r.getWeight() > 0) {
            optionalText.append("重    量:")
                    .append(String.format(Locale.getDefault(), "%1$.1f Kg", r.getWeight()))
                    .append(" ");

        }
        if (r.getNum() > 0) {
            optionalText.append("单位数量:").append(r.getNum());
        }
        if (optionalText.length() > 0) {
            optionalText.append("\n");
            text.append(optionalText);
        }
        text.append("收集时间:").append(r.getTime()).append("\n");
        commandBuilder.drawMultiLineText(keyWidth, 120, text.toString(), textStep,24, 0, false);
        commandBuilder.setGapSense();
        commandBuilder.print();

        List<byte[]> buffer = commandBuilder.getBuffer();
        // Chunks are written in buffer order on the caller's thread; any error handling lies in
        // the transport.
        for (byte[] b : buffer) {
            transport.write(b);
        }
    }

    /**
     * Ignored, so this printer never calls onStart, onSuccess or onError.
     */
    @Override
    public void setCallback(PrinterCallback callback) {

    }

    @Override
    public void setBarcodeEnabled(boolean enabled) {
        this.barcodeEnabled = enabled;
    }

    @Override
    public void setDensity(int density) {
        // Density 3 gives an offset of 24.
        commandBuilder.setOffset(density * 8);
    }

    @Override
    public String getAddress() {
        return address;
    }

    /**
     * Delegates to the transport; the connect subscription stays until close.
     */
    @Override
    public void disconnect() {
        transport.disconnect();
    }

    @Override
    public void close() throws IOException {
        // Logs only when a connect subscription existed.
        if (connection != null) {
            connection.dispose();
            connection = null;
            AppLog.info("BluetoothPrinter closed");
        }
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
        // The transport is closed even if connect was never called.
        transport.close();
    }

    @Override
    public void printText(String code, String hosName, String deptName) {
        int barcodeTop = 120;
        if (paperWidth == 448) {
            barcodeTop = 0;
        }
        int keyWidth = paperWidth == 448 ? 5 : 120;
        int logoTop = paperWidth == 448 ? 0 : 100;
        int logoLeft = paperWidth == 448 ? 5 : 30;
        // Uses a fixed density of 1 and a line step of 40, unlike printRecord.
        commandBuilder.header(1);
        int barcodeHeight = barcodeTop;
        if (logoBitmap != null) {
            commandBuilder.drawBitmap(logoLeft, logoTop, logoBitmap);
            barcodeHeight += 100;
        }
        if (barcodeEnabled) {
            commandBuilder.drawQrCode(barcodeHeight + 50, 0, code, false, 2, 4, 1);
        } else {
            commandBuilder.hideBarcodeText();
            commandBuilder.barcode(barcodeHeight, 0, code, false, "128", 1, 1, 80);
        }
        StringBuilder text = new StringBuilder()
                .append("医    院:")
                .append(hosName)
                .append("\n")
                .append("科    室:")
                .append(deptName)
                .append("\n");
        commandBuilder.drawMultiLineText(keyWidth, 120, text.toString(), 40,24, 0, false);
        commandBuilder.setGapSense();
        commandBuilder.print();

        List<byte[]> buffer = commandBuilder.getBuffer();
        for (byte[] b : buffer) {
            transport.write(b);
        }
    }

    @Override
    public void setPaperSize(int paperWidth, int paperHeight) {
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        commandBuilder.setPageWidth(paperWidth);
        commandBuilder.setLabelLength(paperHeight);
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
        transport.setConnectListener(listener);
    }

    @Override
    public void connect() {
        // Emitted values are ignored and errors are only logged. Each call stores a new
        // subscription in connection.
        connection = transport.connect()
                .subscribeOn(SchedulerProvider.getComputationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                        },
                        AppLog::error);
    }
}
