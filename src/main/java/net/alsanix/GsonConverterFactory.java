package net.alsanix;

import G5.G_2;
import G5.i_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import j5.C_2;
import j5.E_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Gives Gson-backed converters for request and response bodies, both built from the adapter for
 * the given type.
 */
public final class GsonConverterFactory extends i_2.a_2 {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Fails fast on null, because every converter depends on this instance.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            return new GsonConverterFactory(gson);
        }
    }

    @Override
    public i_2<?, C_2> c(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
            G_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(f2.a_2.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public i_2<E_2, ?> d(
            Type type, Annotation[] annotations, G_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(f2.a_2.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
