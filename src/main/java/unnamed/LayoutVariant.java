/*
 * Reads a layout variant from the attributes of the XML element the parser is positioned on: a
 * layout resource id and optional minimum and maximum width and height. isWithinBounds then checks
 * a size against whichever bounds were set, with NaN meaning that side has no limit.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

public final class LayoutVariant {
    public int layoutId;
    public float maxHeight;
    public float minWidth;
    public float maxWidth;
    public float minHeight;

    public LayoutVariant(Context context, XmlResourceParser xmlParser) {
        // These are the defaults for attributes absent from the XML: NaN disables that bound and
        // -1 marks no layout id.
        this.maxWidth = Float.NaN;
        this.minWidth = Float.NaN;
        this.minHeight = Float.NaN;
        this.maxHeight = Float.NaN;
        this.layoutId = -1;
        // The loop maps attribute indices 0 to 4 of Styleables.LAYOUT_VARIANT to the layout id,
        // maxHeight, minHeight, maxWidth and minWidth in that order, so the array's order must
        // match.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), Styleables.LAYOUT_VARIANT);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // getIndexCount and getIndex visit only the attributes present on the element, so unset
        // fields keep their defaults.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                // The current layoutId, -1, is the fallback value.
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                this.layoutId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutId);
                "layout".equals(resourceTypeName);
            } else if (index == 1) {
                // getDimension returns pixels resolved against the current display metrics.
                this.maxHeight = obtainStyledAttributes.getDimension(index, this.maxHeight);
            } else if (index == 2) {
                this.minHeight = obtainStyledAttributes.getDimension(index, this.minHeight);
            } else if (index == 3) {
                this.maxWidth = obtainStyledAttributes.getDimension(index, this.maxWidth);
            } else if (index == 4) {
                this.minWidth = obtainStyledAttributes.getDimension(index, this.minWidth);
            }
        }
        // Returns the TypedArray for reuse, so it must come after the last read.
        obtainStyledAttributes.recycle();
    }

    /**
     * Bounds are inclusive. With minWidth 300 and maxWidth 600, widths 300 and 600 pass and 299
     * fails. Height goes unchecked while both height bounds are NaN.
     */
    public final boolean isWithinBounds(float width, float height) {
        float minWidth = this.minWidth;
        if (!Float.isNaN(minWidth) && width < minWidth) {
            return false;
        }
        float minHeight = this.minHeight;
        if (!Float.isNaN(minHeight) && height < minHeight) {
            return false;
        }
        float maxWidth = this.maxWidth;
        if (!Float.isNaN(maxWidth) && width > maxWidth) {
            return false;
        }
        float maxHeight = this.maxHeight;
        return Float.isNaN(maxHeight) || !(height > maxHeight);
    }
}
