/*
 * Prints audit labels over a Bluetooth RFCOMM socket. printRecord and printText lay out a code and
 * labeled text lines in the TsplPrinter. sendBytes then writes the builder's buffered chunks on a
 * background scheduler and reports start, success or error to the PrinterCallback on the main
 * thread. Each send opens its own socket, retries the connection, writes, and closes the socket,
 * so connect and disconnect do nothing. setPaperSize, setDensity and setBarcodeEnabled change
 * state that later print calls read. When secure is true nothing is sent and the callback only
 * gets an error.
 */
package printer;

import net.lorbeno.zjmw.R;

import exception.PrinterException;

import transport.ConnectListener;

import printer.tspl.TsplPrinter;

import app.model2.AuditRecord;

import rx.SchedulerProvider;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

public class BleBluetoothPrinter implements Printer {

    private final String address;
    /**
     * When true, sendBytes reports an error instead of connecting.
     */
    private final boolean secure;
    /**
     * Collects the TSPL commands for a label; sendBytes writes its buffer.
     */
    private final TsplPrinter commandBuilder;

    /**
     * True draws a QR code; false draws a type "128" barcode with its text hidden.
     */
    private boolean barcodeEnabled = true;
    /**
     * Zero until setPaperSize is called. A width of 448 and a height of 320 switch the print
     * methods to alternate layout values.
     */
    private int paperWidth;
    private int paperHeight;
    private Bitmap logoBitmap = null;
    /**
     * The send in progress; it is disposed before each new send and in close.
     */
    private Disposable connection;
    private PrinterCallback callback;


    public BleBluetoothPrinter(String address, boolean secure) {
        this.address = address;
        this.secure = secure;
        this.commandBuilder = new TsplPrinter();
    }

    @SuppressLint("MissingPermission")
    private void sendBytes(List<byte[]> hex) {
        // Disposing the earlier send drops its pending callbacks, so only the latest job reports.
        if ((connection != null) && !connection.isDisposed()) {
            connection.dispose();
        }
        //判断是否是BLE连接
        if (secure) {
            if (callback != null) {
                callback.onError("不支持BLE模式，请重新选择打印机");
            }
            return;
        }
        // Subscribes on SchedulerProvider.getComputationScheduler, which that class backs with an
        // IoScheduler. This keeps the blocking connect and the sleeps off the main thread.
        connection = Single.<Boolean>create(emitter -> {
            //获取蓝牙适配器
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                // Single.create routes exceptions thrown here to onError, so they reach the error
                // callback.
                throw new PrinterException(R.string.BLUETOOTH_UNAVAILABLE);
            }
            //获取远程蓝牙设备
            BluetoothDevice device = adapter.getRemoteDevice(address);
            if (device == null) {
                throw new PrinterException(R.string.DEVICE_NOT_FOUND);
            }
            // The standard Serial Port Profile UUID for RFCOMM serial links.
            final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            //获取用于建立RFCOMM（串口仿真）蓝牙Socket连接的 蓝牙Socket
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
            try (BluetoothSocket s = socket) {
                // 最多尝试连接三次，每次失败后等待一秒
                for (int i = 0; i < 3; i++) {
                    try {
                        //连接远程设备
                        s.connect();
                        // The break skips the pause, so a first-try connect adds no delay, while
                        // three failures cost three seconds.
                        break;
                    } catch (IOException ignored) {
                    }
                    sleep(1000);
                }
                // Needed because the loop ends the same way whether or not a connect succeeded.
                if (!s.isConnected()) {
                    emitter.onError(new PrinterException(R.string.CONNECT_FAILED));
                    return;
                }
                //获取I/O流
                try (OutputStream outputStream = s.getOutputStream()) {
                    if (outputStream != null) {
                        sleep(100);
                        if (hex != null) {
                            // Chunks go out in order, each flushed and followed by a 100 ms pause.
                            // A null list still connects and reports success.
                            for (byte[] b : hex) {
                                outputStream.write(b);
                                outputStream.flush();
                                sleep(100);
                            }
                        }
                    }
                    sleep(100);

                    //发送数据成功
                    emitter.onSuccess(Boolean.TRUE);
                } catch (IOException e) {
                    // The outer try-with-resources closes the socket on this path, on success and
                    // on the early return above.
                    emitter.onError(e);
                }
            }
        })
        .subscribeOn(SchedulerProvider.getComputationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.onStart();
                    }
                })
                .subscribe(success -> {
                            if (callback != null) {
                                if (success) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError("打印出错");
                                }
                            }
                        },
                        throwable -> {
                            if (callback != null) {
                                // getLocalizedMessage may return null, so the callback can receive
                                // a null message.
                                callback.onError(throwable.getLocalizedMessage());
                            }
                        });
    }

    /**
     * Interrupts are swallowed, so an interrupted pause just ends early and the send carries on.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void printRecord(AuditRecord r, int density) {
        // Example: width 448 gives barcodeTop 0, so drawQrCode gets 50, and keyWidth is 5. Any
        // other width gives 120, 170 and 120.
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
        // and count 2 give "重    量:12.0 Kg 单位数量:2", with the decimal mark taken from the default
        // locale.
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
        // The second argument stays 120 for every paper size; only keyWidth and the line step
        // vary.
        commandBuilder.drawMultiLineText(keyWidth, 120, text.toString(), textStep,24, 0, false);
        commandBuilder.setGapSense();
        commandBuilder.print();
        // Returns before the label prints; the outcome arrives through the callback.
        sendBytes(commandBuilder.getBuffer());
    }

    @Override
    public void setCallback(PrinterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setBarcodeEnabled(boolean enabled) {
        this.barcodeEnabled = enabled;
    }

    @Override
    public void setDensity(int density) {
        // The offset grows by 8 per density step, e.g. density 3 gives 24.
        commandBuilder.setOffset(density * 8);
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void close() throws IOException {
        // Stops delivery of a pending send's result to the callback.
        if ((connection != null) && !connection.isDisposed()) {
            connection.dispose();
            connection = null;
        }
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

        // Uses density 1 and a fixed line step of 40, unlike printRecord.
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
        sendBytes(commandBuilder.getBuffer());
    }

    @Override
    public void setPaperSize(int paperWidth, int paperHeight) {
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        // The builder gets the same sizes that the layout logic reads.
        commandBuilder.setPageWidth(paperWidth);
        commandBuilder.setLabelLength(paperHeight);
    }

    @Override
    public void setConnectListener(ConnectListener listener) {

    }

    @Override
    public void connect() {

    }
}
