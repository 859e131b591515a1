package net.alsanix;

import G5.i_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.k_2;

import j5.E_2;

import java.io.IOException;

import g2.a_2;
import g2.b_2;

final class GsonResponseBodyConverter<T> implements i_2<E_2, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(E_2 value) throws IOException {
        a_2 jsonReader = gson.newJsonReader(value.b());
        try {
            T result = adapter.read(jsonReader);
            // Rejects trailing content after the first value, so extra data fails the call instead
            // of being ignored.
            if (jsonReader.e0() != b_2.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed even when parsing throws.
            value.close();
        }
    }
}
