/*
 * A Gson TypeAdapterFactory that wraps the adapter Gson would otherwise choose for each type. Any
 * failure while reading a value then yields null, and the bad value is consumed. Writing passes
 * straight to the delegate. With it registered, one malformed field does not abort the whole
 * parse.
 */
package net.lorbeno.zjmw.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Wraps the delegate adapter: a value that fails to parse is consumed and read as null.
 */
public class MyTypeAdapterFactory implements TypeAdapterFactory {

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		// getDelegateAdapter skips this factory, so the wrapper never ends up wrapping itself.
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
		return new TypeAdapter<T>() {

			// Consumes one complete JSON value from the current position and returns at once when
			// nothing is left. Arrays and objects are walked recursively, and a NAME token
			// consumes the name and its value. Closing tokens are consumed too, which covers a
			// delegate that failed partway inside a container.
			private void skipValue(JsonReader in) throws IOException {
				if (!in.hasNext()) {
					return;
				}
				JsonToken token = in.peek();
				if (token == JsonToken.STRING) {
					in.nextString();
				} else if (token == JsonToken.BEGIN_ARRAY) {
					in.beginArray();
					while (in.hasNext()) {
						skipValue(in);
					}
					in.endArray();
				} else if (token == JsonToken.BEGIN_OBJECT) {
					in.beginObject();
					while (in.hasNext()) {
						skipValue(in);
					}
					in.endObject();
				} else if (token == JsonToken.END_ARRAY) {
					in.endArray();
				} else if (token == JsonToken.END_OBJECT) {
					in.endObject();
				} else if (token == JsonToken.NUMBER) {
					in.nextString();
				} else if (token == JsonToken.BOOLEAN) {
					in.nextBoolean();
				} else if (token == JsonToken.NAME) {
					in.nextName();
					skipValue(in);
				} else if (token == JsonToken.NULL) {
					in.nextNull();
				}
			}

			@Override
			public T read(JsonReader in) throws IOException {
				try {
					// For example, a string where the delegate expects an object makes it throw;
					// the string is skipped and null is returned in its place.
					return delegate.read(in);
				} catch (Throwable throwable) {
					skipValue(in);
					return null;
				}
			}

			@Override
			public void write(JsonWriter out, T value) throws IOException {
				delegate.write(out, value);
			}
		};
	}
}
