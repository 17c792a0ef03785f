/*
 * Writes a BinaryImage into an ObjectEncoderContext as three named fields, arch, libraryName and
 * buildId, through one shared INSTANCE that keeps no per-call state.
 */
package unnamed;

import java.io.IOException;

public final class BinaryImageEncoder implements ObjectEncoder {
    public static final BinaryImageEncoder INSTANCE = new BinaryImageEncoder();
    public static final FieldDescriptor archKey = FieldDescriptor.a("arch");
    public static final FieldDescriptor libraryNameKey = FieldDescriptor.a("libraryName");
    public static final FieldDescriptor buildIdKey = FieldDescriptor.a("buildId");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        BinaryImage binaryImage = (BinaryImage) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        // This cast assumes every BinaryImage passed in is a BinaryImageData; any other
        // implementation throws ClassCastException before anything is written.
        BinaryImageData binaryImageData = (BinaryImageData) binaryImage;
        String arch = binaryImageData.a;
        objectEncoderContext.a(archKey, arch);
        String libraryName = binaryImageData.b;
        objectEncoderContext.a(libraryNameKey, libraryName);
        objectEncoderContext.a(buildIdKey, binaryImageData.c);
    }
}
