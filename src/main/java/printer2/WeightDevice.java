/*
 * Drives a device that both reports weight readings and prints labels over one Transport. Print
 * calls lay out text with the CommandBuilder, choosing coordinates by paper width and the density
 * offset, then write each built command to the transport in order. connect opens the transport,
 * and once it is connected, startListening turns raw WeightEvents into stable or unstable readings
 * with a moving average. It forwards them through weightSubject to the listener on the main
 * thread, while a separate timeout subscription on the same subject reports null when readings
 * stop. close disposes the subscriptions before closing the transport.
 */
package printer2;

import transport.ThermalTransport;
import io.reactivex.rxjava3.schedulers.Schedulers;
import transport.DefaultTransport;
import transport.Transport;
import transport.ConnectListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import printer.Printer;
import printer.PrinterCallback;

import scale.WeightScale;

import app.model2.AuditRecord;

import logging.AppLog;

import lombok.Setter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class WeightDevice implements WeightScale, Printer {
    private final Transport transport;
    private final String name;
    private Disposable weightDisposable;
    private Disposable timeoutDisposable;
    private Disposable connection;

    @Setter
    private WeightListener listener;

    /**
     * Bridges the io-thread reading pipeline to the timeout subscription; a PublishSubject keeps
     * no history, so a subscriber sees only readings emitted after it subscribes.
     */
    protected final PublishSubject<WeightEvent> weightSubject =
            PublishSubject.create();
    /**
     * Largest allowed distance between a reading and the window mean for the reading to count as
     * stable.
     */
    protected volatile float threshold = 0.5f;
    /**
     * Number of recent readings averaged; older ones are dropped from recentValues.
     */
    protected volatile int windowSize = 5;
    protected volatile float scale = 1.0f;
    private final Queue<Float> recentValues = new LinkedList<>();

    private boolean barcodeEnabled = true;
    private Bitmap logo = null;
    private final WeightParser parser;
    private final CommandBuilder builder;

    /**
     * alt picks ThermalTransport over DefaultTransport, and both share this parser to split
     * incoming bytes into events. Without a builder every print call returns at once and
     * setPaperSize is ignored.
     */
    public WeightDevice(String name, boolean alt, boolean withBuilder) {
        this.name = name;
        this.parser = new WeightParser();
        if (withBuilder) {
            this.builder = new CommandBuilder();
        } else {
            this.builder = null;
        }
        if (alt) {
            this.transport = new ThermalTransport(this.parser, name);
        } else {
            this.transport = new DefaultTransport(this.parser, name);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void printRecord(AuditRecord record, int density) {
        if (builder == null) return;
        // The default layout starts 120 dots in from the density offset, with 30-dot rows below an
        // 80-dot top; 448-wide paper uses offset + 5, 26-dot rows and a 100-dot top. With density
        // 2 on 448 paper, text starts at x = 21 and the hospital line at y = 126.
        int offset = this.offset + 120;
        int row_height = 30;
        int margin_top = 80;
        if (builder.getWidth() == 448) {
            offset = this.offset + 5;
            row_height = 26;
            margin_top = 50 + 50;
        }
        // Clears commands from the previous print so only this record is sent.
        builder.reset();
        if (logo != null) {
            builder.drawBox(offset, 10, 0, 79, 100);
        }
        int logoOffset = 0;
        // On 448-wide paper a logo pushes the code 90 dots right so the two do not overlap.
        if (logo != null && builder.getWidth() == 448) {
            logoOffset = 90;
        }
        // When barcodeEnabled is true this sends printCodeText, placed 100 dots further right at y
        // 10; when it is false it sends printBarcode at y 20.
        if (barcodeEnabled) {
            builder.printCodeText(offset + logoOffset + 100, 10, record.getCode());
        } else {
            builder.printBarcode(offset + logoOffset, 20, record.getCode());
        }
        builder.printSimpleText(offset, margin_top + row_height, "" + record.getHospital());
        builder.printSimpleText(offset, margin_top + 2 * row_height, "" + record.getDeptName());
        builder.printSimpleText(offset, margin_top + 3 * row_height, "" + record.getUserName());
        builder.printSimpleText(offset, margin_top + 4 * row_height, "" + record.getAuditName());
        builder.printSimpleText(offset, margin_top + 5 * row_height, "" + record.getCatalog() + (record.isXg() ? "" : ""));
        int index = 6;
        String weight = "";
        // The weight line is printed only when weight or count is positive, and then the time
        // moves down one row: in the default layout to y = 80 + 7 * 30 = 290 instead of 260.
        if (record.getWeight() > 0) {
            weight += "" + String.format("", record.getWeight());
        }
        if (record.getNum() > 0) {
            weight += "" + record.getNum();
        }
        if (!weight.isEmpty()) {
            builder.printSimpleText(offset, margin_top + index * row_height, weight);
            index++;
        }
        builder.printSimpleText(offset, margin_top + index * row_height, "" + record.getTime());
        builder.finish();

        // Commands go out in build order after finish has appended its closing arrays.
        for (byte[] command : builder.getCommands()) {
            transport.write(command);
        }
    }

    @Override
    public void setCallback(PrinterCallback callback) {

    }

    @Override
    public void setBarcodeEnabled(boolean enable) {
        this.barcodeEnabled = enable;
    }

    /**
     * Horizontal shift shared by both print layouts, set through setDensity.
     */
    private int offset = 0;

    @Override
    public void setDensity(int density) {
        // Eight dots per density step: density 3 moves all text 24 dots right.
        this.offset = density * 8;
    }

    @Override
    public String getAddress() {
        return name;
    }

    /**
     * The link is opened on an io thread and the success callback runs on the main thread; a
     * connection error is only logged, so listening does not start.
     */
    @Override
    public void connect() {
        // Readings are listened to once the link is up.
        connection = transport.connect().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> startListening(), AppLog::error);
    }

    @Override
    public boolean isConnected() {
        return transport.isConnected();
    }

    @Override
    public void disconnect() {
        transport.disconnect();
    }

    @Override
    public void reconnect() {
        // Drops the current link before opening a new one, and a successful connect then restarts
        // listening.
        transport.disconnect();
        connect();
    }

    @Override
    public void close() throws IOException {
        // Each subscription is disposed before the transport closes, and the reading subscriptions
        // are nulled so a later startListening finds nothing to dispose.
        if (connection != null) {
            connection.dispose();
        }
        if (this.weightDisposable != null) {
            this.weightDisposable.dispose();
            this.weightDisposable = null;
        }
        if (this.timeoutDisposable != null) {
            this.timeoutDisposable.dispose();
            this.timeoutDisposable = null;
        }
        transport.close();
    }

    @Override
    public void printText(String barcode, String hosName, String deptName) {
        if (builder == null) return;
        // The default layout puts hosName at y = 90 + 3 * 40 = 210 and deptName at 250; on
        // 448-wide paper rows are 26 dots, giving 168 and 194.
        int offset = this.offset + 120;
        int height = 40;
        if (builder.getWidth() == 448) {
            offset = this.offset + 5;
            height = 26;
        }
        builder.reset();
        if (logo != null) {
            builder.drawBox(offset, 10, 0, 79, 100);
        }
        int logoOffset = 0;
        if (logo != null && builder.getWidth() == 448) {
            logoOffset = 90;
        }
        if (barcodeEnabled) {
            builder.printCodeText(offset + logoOffset + 100, 10, barcode);
        } else {
            builder.printBarcode(offset + logoOffset, 20, barcode);
        }
        builder.printSimpleText(offset, 90 + 3 * height, "" + hosName);
        builder.printSimpleText(offset, 90 + 4 * height, "" + deptName);
        builder.finish();
        for (byte[] command : builder.getCommands()) {
            transport.write(command);
        }
    }

    @Override
    public void setPaperSize(int width, int height) {
        if (builder != null) {
            builder.setWidth(width);
            builder.setHeight(height);
        }
    }

    @Override
    public void setConnectListener(ConnectListener transportListener) {
        transport.setConnectListener(transportListener);
    }

    @Override
    public void startListening() {
        // Disposing the earlier subscriptions keeps repeated calls, such as one after each
        // connect, from delivering every reading twice.
        if (weightDisposable != null) {
            weightDisposable.dispose();
        }
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        this.weightDisposable = transport
                .observe()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .ofType(WeightEvent.class)
                .filter(
                        raw -> raw.getWeight() != null
                )
                .doOnNext(raw -> {
                    // Only readings without a device stability flag get one computed here;
                    // readings that carry a flag skip the window entirely.
                    if (raw.getStable() == null) {
                        // The current value joins the window before the mean is taken, so the
                        // first reading equals its own mean and counts as stable while threshold
                        // is not negative.
                        recentValues.offer(raw.getWeight());
                        while (recentValues.size() > windowSize) {
                            recentValues.poll();
                        }
                        double mean = 0;
                        for (float v : recentValues) {
                            mean += v;
                        }
                        mean /= recentValues.size();
                        // A reading is stable when it stays within the threshold of the moving average
                        double variance = Math.abs(mean - raw.getWeight());
                        // Example with windowSize 5: readings 10.0, 10.2, 10.1, 10.3 and 10.4
                        // average 10.2, so the last one is 0.2 away and stable at threshold 0.5.
                        boolean stable = variance <= threshold;
                        raw.setStable(stable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weightSubject::onNext, AppLog::error);
        // When no reading arrives in time, report null to the listener and keep waiting
        this.timeoutDisposable = weightSubject
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .retryWhen(inputObservable ->
                        inputObservable.observeOn(AndroidSchedulers.mainThread())
                                .flatMap(input -> {
                                    // Any error reaching retryWhen, not only the timeout, triggers
                                    // this null report and a resubscription, which starts a fresh
                                    // 5-second wait.
                                    if (listener != null) {
                                        listener.onWeight(null);
                                    }
                                    return Observable.just(true);
                                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        raw -> {
                            // Each reading restarts the timeout, and readings that arrive while no
                            // listener is set are dropped.
                            if (listener != null) {
                                listener.onWeight(raw);
                            }
                        },
                        Throwable::printStackTrace
                );

    }

    public void sendEmptyCommand() {
        transport.write(new byte[]{});
    }

    /**
     * Print calls return early without a builder, so callers can check this first.
     */
    public boolean hasBuilder() {
        return this.builder != null;
    }
}
