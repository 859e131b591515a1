/*
 * Paints soft shadows in translucent shades of one base color: a linear gradient along a rectangle
 * edge, and a radial gradient around a pie-shaped arc. setBaseColor derives dark, medium and light
 * shades that both draw methods read, and the fill paint takes the dark one. Each draw call
 * changes the RectF passed in, reuses one Path, and writes into static color and position arrays
 * that every instance shares. The canvas is saved before each drawing and restored after it.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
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


    /**
     * Rewound at the start of every non-negative arc call.
     */
    private final Path arcPath = new Path();
    private final Paint fillPaint;
    private final Paint radialPaint;
    private final Paint linearPaint;
    /**
     * Fully transparent, so drawing the arc path with it leaves no visible mark.
     */
    private Paint arcStrokePaint;

    private int darkColor;
    private int mediumColor;
    private int lightColor;

    /**
     * Refilled on each edge call with light, medium, dark.
     */
    private static final int[] linearColors = new int[3];

    private static final float[] linearPositions = {0.0f, 0.5f, 1F};

    /**
     * Refilled on each arc call. Slot 0 is always transparent.
     */
    private static final int[] radialColors = new int[4];

    /**
     * Entries 1 and 2 are overwritten on every arc call with positions that depend on shadowSize.
     */
    private static final float[] radialPositions = {0F, 0F, 0.5F, 1F};

    public ShadowDrawer(int color) {

        // Created before setBaseColor, which sets its color.
        fillPaint = new Paint();

        setBaseColor(color);

        arcStrokePaint = new Paint();

        arcStrokePaint.setColor(0x00000000);

        radialPaint = new Paint(Paint.DITHER_FLAG);

        radialPaint.setStyle(Paint.Style.FILL);

        // Copies the dither flag and fill style of radialPaint.
        linearPaint = new Paint(radialPaint);
    }

    public ShadowDrawer() {

        this(Color.BLACK);
    }

    /**
     * Changes rect. A non-negative sweep insets it outward by shadowSize and clips out the pie
     * itself, which leaves only the outer band. A negative sweep skips both and reverses the color
     * order.
     */
    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rect, int shadowSize, float startAngle, float sweepAngle) {

        boolean negativeSweep;
        if (sweepAngle < 0.0F) {
            negativeSweep = true;
        } else {
            negativeSweep = false;
        }
        Path path = this.arcPath;
        if (!negativeSweep) {
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, startAngle, sweepAngle);
            path.close();
            rect.inset(-shadowSize, -shadowSize);
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = this.darkColor;
            colors[2] = this.mediumColor;
            colors[3] = this.lightColor;
        } else {
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = this.lightColor;
            colors[2] = this.mediumColor;
            colors[3] = this.darkColor;
        }
        // The gradient is circular, with its radius taken from the width. The canvas is later
        // scaled vertically by height/width to fit the rect's shape.
        float radius = rect.width() / 2.0F;
        // RadialGradient needs a positive radius, and the division below needs a nonzero one.
        if (radius <= 0.0F) {
            return;
        }
        // Example: a rect 80 wide with shadowSize 10 is inset to 100 wide, so radius is 50,
        // innerPosition 0.8, and relatePos[2] 0.9. The stops become 0, 0.8, 0.9, 1.
        float innerPosition = 1.0F - shadowSize / radius;
        float[] relatePos = radialPositions;
        relatePos[1] = innerPosition;
        relatePos[2] = ((1.0F - innerPosition) / 2.0F + innerPosition);
        // 圆形渐变
        RadialGradient radialGradient =
                new RadialGradient(rect.centerX(), rect.centerY(), radius, radialColors, relatePos, Shader.TileMode.CLAMP);
        this.radialPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(1.0F, rect.height() / rect.width());
        if (!negativeSweep) {
            // 排除扇形内部区域，只在外圈绘制阴影
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.arcStrokePaint);
        }
        // useCenter true draws a filled pie wedge. In the non-negative case only the part outside
        // the clipped pie remains.
        canvas.drawArc(rect, startAngle, sweepAngle, true, this.radialPaint);
        canvas.restore();
    }

    /**
     * Extends the bottom by shadowSize and then shifts the rect up by the same amount. The net
     * effect is that the top moves up while the bottom stays. Example: top 0 and bottom 20 with
     * size 5 gives top -5 and bottom 20. The gradient runs vertically from light at the top to
     * dark at the bottom.
     */
    public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF rect, int shadowSize) {
        rect.bottom += (shadowSize);
        rect.offset(0.0F, -shadowSize);
        int[] colors = linearColors;
        colors[0] = this.lightColor;
        colors[1] = this.mediumColor;
        colors[2] = this.darkColor;
        // 线性渐变  开始坐标x,y  结束坐标x,y   颜色渐变
        Shader shader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colors, linearPositions,
                Shader.TileMode.CLAMP);
        this.linearPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, this.linearPaint);
        canvas.restore();
    }

    /**
     * Returns the field itself, so changes to it affect later drawing.
     */
    public Paint getFillPaint() {
        return this.fillPaint;
    }

    /**
     * Keeps the RGB of shadowColor and replaces only its alpha: 68 of 255 for dark, 20 for medium,
     * 0 for light. Gradients are rebuilt on the next draw, but fillPaint changes right away.
     */
    public void setBaseColor(int shadowColor) {
        this.darkColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 68);
        this.mediumColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 20);
        this.lightColor = androidx.core.graphics.ColorUtils.setAlphaComponent(shadowColor, 0);
        this.fillPaint.setColor(this.darkColor);
    }
}
