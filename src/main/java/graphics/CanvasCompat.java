/*
 * Calls Canvas.saveLayerAlpha with the signature the running API level needs and returns the save
 * count it gives back.
 */
package graphics;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat {

    public static int saveLayerAlphaCompat(
            Canvas canvas,
            float left,
            float top,
            float right,
            float bottom,
            int alpha) {
        // 高于 API 21 时使用五参数版本，否则传入保存标志 0x1F（Canvas.ALL_SAVE_FLAG）
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, 0x1F);
        }
    }
}
