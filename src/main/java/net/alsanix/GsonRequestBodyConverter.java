package net.alsanix;

import G5.i_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import j5.C_2;
import j5.x_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import w5.e_2;
import g2.c_2;

final class GsonRequestBodyConverter<T> implements i_2<T, C_2> {
    private static final x_2 MEDIA_TYPE = x_2.e("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public C_2 a(T value) throws IOException {
        e_2 buffer = new e_2();
        // Output is always UTF-8, which matches the charset declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.E(), UTF8);
        c_2 jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing before the buffer is read flushes all characters still held in the stream writer
        // into the buffer.
        jsonWriter.close();
        return C_2.e(MEDIA_TYPE, buffer.L());
    }
}
