package unnamed;

import java.io.IOException;

/**
 * Holds no state and is shared through INSTANCE.
 */
public final class KeyValueEncoder implements ObjectEncoder {
    public static final KeyValueEncoder INSTANCE = new KeyValueEncoder();

    /** Field name for the key of the key/value entry. */
    public static final FieldName KEY_NAME = FieldName.of("key");

    /** Field name for the value of the key/value entry. */
    public static final FieldName VALUE_NAME = FieldName.of("value");

    @Override
    public final void encode(Object obj, Object data) throws IOException {
        // obj must be a KeyValueEntry and data a ValueWriter. Anything else fails with
        // ClassCastException.
        EntryBase keyValueEvent = (EntryBase) obj;
        ValueWriter valueWriter = (ValueWriter) data;
        var entry = (KeyValueEntry) keyValueEvent;
        var key = entry.key;

        // The key field is written before the value field.
        valueWriter.add(KEY_NAME, key);
        valueWriter.add(VALUE_NAME, entry.value);
    }
}
