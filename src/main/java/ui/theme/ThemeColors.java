/*
 * Static helpers that read color values from the current theme and blend them. The resolve methods
 * look an attribute up through MaterialAttributes, and the alpha helpers rescale a color's alpha
 * and composite it over a second color.
 */
package ui.theme;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class ThemeColors {
    /**
     * Returns the resolved TypedValue's data, or fallbackColor when the attribute does not
     * resolve.
     */
    public static int resolveAttr(Context context, int attrId, int fallbackColor) {
        TypedValue value = MaterialAttributes.resolve(context, attrId);
        return value != null ? value.data : fallbackColor;
    }

    public static int resolveAttrByName(Context context, int fallbackColor, String attrName) {
        return MaterialAttributes.resolveOrThrow(context, fallbackColor, attrName);
    }

    public static int resolveViewAttr(View view, int attrId) {
        return MaterialAttributes.resolveOrThrow(view, attrId);
    }

    public static int resolveViewAttrOrDefault(View view, int attrId, int fallback) {
        return resolveAttr(view.getContext(), attrId, fallback);
    }

    /**
     * Composites color as the foreground over the int passed as alpha, which compositeColors
     * treats as the background color.
     */
    public static int withAlpha(int alpha, int color) {
        return androidx.core.graphics.ColorUtils.compositeColors(color, alpha);
    }

    public static int withScaledAlpha(int baseAlpha, int color, float multiplier) {
        // Example: alpha 200 with multiplier 0.5 gives 100. setAlphaComponent accepts only 0 to
        // 255, so the scaled result must stay in that range.
        int alpha = Math.round(Color.alpha(color) * multiplier);
        return withAlpha(baseAlpha, androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha));
    }

    public static int resolveScaledColor(View view, int alphaAttr, int colorAttr, float multiplier) {
        // Both attributes are read from the view's theme, then the colorAttr value is rescaled and
        // composited over the alphaAttr value.
        int baseAlpha = resolveViewAttr(view, alphaAttr);
        int baseColor = resolveViewAttr(view, colorAttr);
        return withScaledAlpha(baseAlpha, baseColor, multiplier);
    }
}
