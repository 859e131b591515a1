package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

/**
 * 定制阴影绘制层
 */
public class ShadowDrawer {


    private final Path arcPath = new Path();
    private final Paint fillPaint;
    private final Paint radialPaint;
    private final Paint linearPaint;
    private Paint arcStrokePaint;

    private int darkColor;
    private int mediumColor;
    private int lightColor;

    /**
     * Shared by all instances; every draw call refills them before building its shader.
     */
    private static final int[] radialColors = new int[3];

    private static final float[] radialPositions = {0.0f, 0.5f, 1F};

    private static final int[] linearColors = new int[4];

    private static final float[] linearPositions = {0F, 0F, 0.5F, 1F};

    public ShadowDrawer(int color) {

        fillPaint = new Paint();

        // fillPaint must already exist, since setBaseColor sets its color.
        setBaseColor(color);

        arcStrokePaint = new Paint();

        arcStrokePaint.setColor(0x00000000);

        radialPaint = new Paint(Paint.DITHER_FLAG);

        radialPaint.setStyle(Paint.Style.FILL);

        // Copies radialPaint's dither flag and FILL style, so it must follow those settings.
        linearPaint = new Paint(radialPaint);
    }

    public ShadowDrawer() {

        // 0xFF000000, opaque black.
        this(-16777216);
    }

    /**
     * Changes paramRectF. A non-negative sweep insets it outward by paramInt and clips out the pie
     * itself, which leaves only the outer band. A negative sweep skips both and reverses the color
     * order.
     */
    public void drawArcShadow(Canvas paramCanvas, Matrix paramMatrix, RectF paramRectF, int paramInt, float paramFloat1, float paramFloat2) {

        boolean bool;
        if (paramFloat2 < 0.0F) {
            bool = true;
        } else {
            bool = false;
        }
        Path path = this.arcPath;
        if (!bool) {
            path.rewind();
            path.moveTo(paramRectF.centerX(), paramRectF.centerY());
            path.arcTo(paramRectF, paramFloat1, paramFloat2);
            path.close();
            paramRectF.inset(-paramInt, -paramInt);
            int[] arrayOfInt = linearColors;
            arrayOfInt[0] = 0;
            arrayOfInt[1] = this.darkColor;
            arrayOfInt[2] = this.mediumColor;
            arrayOfInt[3] = this.lightColor;
        } else {
            int[] arrayOfInt2 = linearColors;
            arrayOfInt2[0] = 0;
            arrayOfInt2[1] = this.lightColor;
            arrayOfInt2[2] = this.mediumColor;
            arrayOfInt2[3] = this.darkColor;
        }
        float radius = paramRectF.width() / 2.0F;
        // Guards the division below; with a non-negative sweep the rect is already inset when this
        // returns.
        if (radius <= 0.0F) {
            return;
        }
        // Example: width 100 with shadow 10 becomes width 120 and radius 60, which gives positions
        // {0, 0.833, 0.917, 1}.
        float f2 = 1.0F - paramInt / radius;
        float[] relatePos = linearPositions;
        relatePos[1] = f2;
        relatePos[2] = ((1.0F - f2) / 2.0F + f2);
        // 圆形渐变
        RadialGradient radialGradient =
                new RadialGradient(paramRectF.centerX(), paramRectF.centerY(), radius, linearColors, relatePos, Shader.TileMode.CLAMP);
        this.radialPaint.setShader(radialGradient);
        paramCanvas.save();
        paramCanvas.concat(paramMatrix);
        // Scales everything drawn after it vertically by height/width, the gradient included.
        paramCanvas.scale(1.0F, paramRectF.height() / paramRectF.width());
        if (!bool) {
            // 排除扇形内部区域，只在外圈绘制阴影
            paramCanvas.clipPath(path, Region.Op.DIFFERENCE);
            paramCanvas.drawPath(path, this.arcStrokePaint);
        }
        paramCanvas.drawArc(paramRectF, paramFloat1, paramFloat2, true, this.radialPaint);
        // Undoes the matrix, the scale and the clip.
        paramCanvas.restore();
    }

    public void drawEdgeShadow(Canvas paramCanvas, Matrix matrix, RectF paramRectF, int shadowSize) {
        // Net effect: top rises by shadowSize and bottom stays; top 0, bottom 10, size 4 becomes
        // top -4, bottom 10.
        paramRectF.bottom += (shadowSize);
        paramRectF.offset(0.0F, -shadowSize);
        int[] arrayOfInt = radialColors;
        arrayOfInt[0] = this.lightColor;
        arrayOfInt[1] = this.mediumColor;
        arrayOfInt[2] = this.darkColor;
        // 线性渐变  开始坐标x,y  结束坐标x,y   颜色渐变
        Shader shader = new LinearGradient(paramRectF.left, paramRectF.top, paramRectF.left, paramRectF.bottom, arrayOfInt, radialPositions,
                Shader.TileMode.CLAMP);
        this.linearPaint.setShader(shader);
        paramCanvas.save();
        paramCanvas.concat(matrix);
        paramCanvas.drawRect(paramRectF, this.linearPaint);
        paramCanvas.restore();
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    public void setBaseColor(int shadowColor) {
        this.darkColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 68);
        this.mediumColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 20);
        this.lightColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 0);
        this.fillPaint.setColor(this.darkColor);
    }
}
