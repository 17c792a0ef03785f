/*
 * Writes a ProductInfo's originAssociatedProductId into an EncoderContext under the field key of
 * the same name, through one shared instance that has no instance fields.
 */
package unnamed;

import java.io.IOException;

public final class OriginAssociatedProductIdEncoder implements FieldEncoder {
    public static final OriginAssociatedProductIdEncoder INSTANCE = new OriginAssociatedProductIdEncoder();
    public static final FieldKey ORIGIN_ASSOCIATED_PRODUCT_ID_KEY = FieldKey.of("originAssociatedProductId");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Both casts throw ClassCastException unless value is a ProductInfoData and context an
        // EncoderContext.
        ProductInfo productInfo = (ProductInfo) value;
        EncoderContext encoding = (EncoderContext) context;
        Integer originAssociatedProductId = ((ProductInfoData) productInfo).originAssociatedProductId;
        encoding.add(ORIGIN_ASSOCIATED_PRODUCT_ID_KEY, originAssociatedProductId);
    }
}
