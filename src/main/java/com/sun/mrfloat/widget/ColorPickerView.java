/*
 * Lets the user pick a color from a hue wheel, whose saturation falls toward the center, and from
 * a horizontal brightness bar. Touches on the wheel's band set the hue angle and saturation, and
 * touches on the bar set brightness. onDraw derives wheelColor from hue and saturation, and
 * currentColor blends that with black or white by brightness. The picker state is static, so all
 * instances share it, and OkClickListener can read currentColor without a view reference. onDraw
 * and onTouchEvent each recompute the layout from the view size.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * View for picking a color from a hue/saturation wheel and a brightness bar.
 */
final class ColorPickerView extends View {

    /**
     * Seven hue stops 60 degrees apart, with the first repeated at the end. This gives every one
     * of the six sectors a stop at index i and i+1, and it closes the sweep gradient's circle.
     */
    private  int[] hueColors;
    
    
    /**
     * Distance of the last wheel touch from the center as a fraction of the radius, from 0 to 1.
     */
    private static double saturation = 0;
    /**
     * Radians in [0, 2π), measured clockwise on screen from the positive x axis.
     */
    private static double hueAngle = 0;
    /**
     * Fraction from 0 to 1 across the brightness bar; 0.5 means the wheel color unchanged.
     */
    private static double brightness = 0.5;
    
    /**
     * Recomputed in every onDraw; until the first draw, currentColor returns this starting value.
     */
    private  static int wheelColor = 0xFF888888;
    
    Paint sweepPaint = new Paint();
    Paint radialPaint = new Paint();
    Paint linearPaint = new Paint();
    Paint bitmapPaint = new Paint();
    Paint indicatorPaint = new Paint();

    private Bitmap knobBitmap;
    private Bitmap sliderBitmap;
    /**
     * Painted over the whole canvas first, so each frame starts from a clear background.
     */
    private int backgroundColor;

    /**
     * Constructor
     * 
     * @param context
     *            The context.
     */
    public ColorPickerView(Context context) {
        super(context);

        sweepPaint.setAntiAlias(true);

        radialPaint.setAntiAlias(true);
        linearPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        indicatorPaint.setAntiAlias(true);

        hueColors = new int[] {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
                0xFFFF00FF, 0xFFFF0000,
        };
        // If any load here fails, the later fields stay unset and onDraw's catch reports the
        // failure instead of drawing.
        try {
            backgroundColor = getResources().getColor(R.color.WINDOW_BACKGROUND);
            knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_choose1);
            sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_choose_3);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    /**
     * Mixes each RGB channel as ratio parts of color1 plus 1 - ratio parts of color2. It works on
     * channels in place, without shifting, and masks afterward to drop the fractional bits that
     * spill below a channel, and it forces alpha to opaque. Example: black and 0xFF00FFFF at 0.5
     * give green 0xFF00*0.5 = 0x7F80, masked to 0x7F00, and blue 127, so the result is 0xFF007F7F.
     */
    private static int blendColor(int color1, int color2, final double ratio) {
        final double inverseRatio = 1 - ratio;
        final int redPart = (int) ((color1 & 0xFF0000) * ratio + (color2 & 0xFF0000) * inverseRatio) & 0x00FF0000;
        final int greenPart = (int) ((color1 & 0x00FF00) * ratio + (color2 & 0x00FF00) * inverseRatio) & 0x0000FF00;
        final int bluePart = (int) ((color1 & 0x0000FF) * ratio + (color2 & 0x0000FF) * inverseRatio) & 0x000000FF;
        return 0xFF000000 + redPart + greenPart + bluePart;
    }

    /**
     * Below 0.5 it blends toward black with black weight 1 - 2b (b = 0.25 gives half black, b = 0
     * gives pure black). Above 0.5 the wheel keeps weight 2(1 - b) against white (b = 0.75 gives
     * half, b = 1 gives white). If the blend throws, it reports and returns wheelColor.
     */
    public static int currentColor() {
    	int color;
    	try {
    		if (brightness < 0.5) {
                color = blendColor(0xFF000000, wheelColor, 1 - brightness * 2);
            } else if (brightness == 0.5) {
                color = wheelColor;
            } else {
                color = blendColor(wheelColor, 0xFFFFFFFF, (1 - brightness) * 2);
            }
    	} catch (Error e) {
    		ErrorReporter.report();
    		color = wheelColor;
    	} catch (Exception e) {
    		ErrorReporter.report();
    		color = wheelColor;
    	}
        return color;
    }

  

	/**
	 * Each recycle has its own try, so a failure on the knob still lets the slider be recycled.
	 * onDraw draws both bitmaps, so the view should not be drawn after this.
	 */
	public final void recycleBitmaps() {
         try {
         	knobBitmap.recycle();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
         try {
         	sliderBitmap.recycle();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
   try {
    canvas.drawColor(backgroundColor);
       
        final int canvasWidth = getWidth();
        final int canvasHeight  = getHeight();
        // Layout fractions: example for a 400x600 view: padding 20, wheel box 360 wide, from y 90
        // and 360 tall, radius 180, bar top at 480.
        final int paddingLeft = canvasWidth/20;
        final int colorWheelWidth = canvasWidth*9/10;
        final int currentColorHeight = canvasHeight/10;
        final int colorWheelTopMargin = (int) (canvasHeight*1.5/10);
        final int colorWheelHeight = canvasHeight*6/10;
        final int colorRectRadius = Math.min(colorWheelWidth, colorWheelHeight)/2;
        // The bar is 34/48 of the slider bitmap's height, so it depends on that image.
        final int brightnessWheelHeight =sliderBitmap.getHeight()*34/48;
        final int brightnessWheelTopMargin = canvasHeight*8/10;
        final double currentColorAngle = hueAngle/Math.PI*180;
        
        // Degrees / 60, truncated, picks the sector: 130° gives 2. hueAngle stays below 2π, so the
        // index is 0..5 and index + 1 stays inside the array.
        int currentColorIndex = (int) ((currentColorAngle / 360) * 6) % 7;
        // The weight of stop i falls linearly across the sector: at 130°, (180 - 130) / 60 = 0.83
        // of stop 2 and 0.17 of stop 3.
        wheelColor = blendColor(
                    hueColors[currentColorIndex], 
                    hueColors[currentColorIndex + 1], 
                    ((currentColorIndex + 1) * 60 - currentColorAngle) / 60);
        // Saturation 1 keeps the pure hue and 0 gives the gray. This matches the wheel as drawn,
        // where the gray overlay fades out toward the rim.
        wheelColor = blendColor(
                wheelColor, 0xFF888888,
                saturation);

           
            // indicator
            indicatorPaint.setColor(currentColor());
            // The swatch is as wide as a tenth of the height, centered over the wheel, from y 2 to
            // that tenth.
            canvas.drawRect(paddingLeft + (colorWheelWidth - currentColorHeight) / 2, 2,
                    paddingLeft + (colorWheelWidth + currentColorHeight) / 2, currentColorHeight,
                    indicatorPaint);
            
            // colorWheel
            SweepGradient sweepGradient = new SweepGradient(paddingLeft + colorWheelWidth / 2, colorWheelTopMargin + colorWheelHeight / 2, hueColors, null);
            // With null positions the seven stops spread evenly, and the sweep runs clockwise from
            // the positive x axis, the same way atan2 measures in onTouchEvent's screen
            // coordinates.
            sweepPaint.setShader(sweepGradient);
            // Opaque gray at the center fading to transparent at the rim. Drawn over the sweep, it
            // lowers saturation toward the center.
            RadialGradient radialGradient = new RadialGradient(paddingLeft + colorWheelWidth / 2, colorWheelTopMargin + colorWheelHeight / 2,
                    colorRectRadius, 
                    0xFF888888, 0, 
                    android.graphics.Shader.TileMode.CLAMP);
            radialPaint.setShader(radialGradient);
            canvas.drawCircle(paddingLeft + colorWheelWidth / 2, colorWheelTopMargin + colorWheelHeight / 2, colorRectRadius, sweepPaint);
            canvas.drawCircle(paddingLeft + colorWheelWidth / 2, colorWheelTopMargin + colorWheelHeight / 2, colorRectRadius, radialPaint);
            
            
            // brightness wheel
            // The gradient spans the bar as drawn, the same span onTouchEvent reads.
            LinearGradient linearGradient = new LinearGradient(
                    paddingLeft, 0, paddingLeft + colorWheelWidth, 0, 
                    new int[] {0xFF000000, wheelColor, 0xFFFFFFFF}, 
                    null, android.graphics.Shader.TileMode.CLAMP);
            linearPaint.setShader(linearGradient);
            // Black at the left, wheelColor at the middle and white at the right, so the midpoint
            // matches currentColor's brightness 0.5 case.
            canvas.drawRect(paddingLeft, brightnessWheelTopMargin, paddingLeft + colorWheelWidth, brightnessWheelTopMargin + brightnessWheelHeight, linearPaint);
            
            


            // color wheel knob
            final double knobX = paddingLeft + colorWheelWidth / 2 + Math.cos(hueAngle) * colorRectRadius * saturation;
            // Places the knob at the polar point onTouchEvent reads: center plus radius times
            // saturation along hueAngle, with knobX above.
            final double knobY = colorWheelTopMargin + colorWheelHeight / 2 + Math.sin(hueAngle) * colorRectRadius * saturation;
            
            // Subtracting half the bitmap size puts the knob image's center on the point.
            canvas.drawBitmap(knobBitmap, (int)knobX - knobBitmap.getWidth() / 2, (int)knobY - knobBitmap.getHeight() / 2, bitmapPaint);


               // brightness wheel knob
            final double sliderOffset = brightness * colorWheelWidth;
            final double sliderX = paddingLeft + sliderOffset;
            final double sliderY = brightnessWheelTopMargin;
            // Lifts the slider by 10/48 of its height above the bar's top.
            canvas.drawBitmap(sliderBitmap, (int)sliderX - sliderBitmap.getWidth() / 2, (int)sliderY - sliderBitmap.getHeight() * 10 / 48, bitmapPaint);
       } catch (Error e) {
           ErrorReporter.report();
       } catch (Exception e) {
           ErrorReporter.report();
       }

    }

    @Override
    public final boolean  onTouchEvent(MotionEvent event) {
        try {
            double x = event.getX();
            double y = event.getY();
            
            final int canvasWidth = getWidth();
            final int canvasHeight  = getHeight();
            final int paddingLeft = canvasWidth/20;
            final int colorWheelWidth = canvasWidth*9/10;
            final int currentColorHeight = canvasHeight/10;
            final int colorWheelTopMargin = (int) (canvasHeight*1.5/10);
            final int colorWheelHeight = canvasHeight*6/10;
            final int colorRectRadius = Math.min(colorWheelWidth, colorWheelHeight)/2;
            // The touch band for the bar is a tenth of the view height from 80%, not the drawn
            // height from onDraw.
            final int brightnessWheelHeight =currentColorHeight;
            final int brightnessWheelTopMargin = canvasHeight*8/10;
            
            // Any touch in the wheel's vertical band counts, even outside the circle, because the
            // distance is capped at 1. Example: 90 px right of the center with radius 180 gives
            // saturation 0.5 and hue 0.
            if (y > colorWheelTopMargin && y < colorWheelTopMargin + colorWheelHeight) {
                double centerX = paddingLeft + colorWheelWidth / 2;
                double centerY = colorWheelTopMargin + colorWheelHeight / 2;
                saturation = Math.min(Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) / colorRectRadius, 1);
                hueAngle = Math.atan2(y - centerY, x - centerX);
                // atan2 returns (-π, π], so negatives are shifted into [0, 2π). Straight up on
                // screen gives -π/2, stored as 3π/2 (270°).
                if (hueAngle < 0) {
                    hueAngle += Math.PI * 2;
                }
            } else if (y > brightnessWheelTopMargin && y < brightnessWheelTopMargin + brightnessWheelHeight) {
                // Fraction across the bar, clamped to [0, 1]: with padding 20 and width 360, x 110
                // gives 0.25.
                brightness = (x - paddingLeft) / colorWheelWidth;
                brightness = Math.min(1, Math.max(0, brightness));
            
            }
            // Redraws after every touch, even one outside both bands, so wheelColor is refreshed
            // before currentColor is read.
            invalidate();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
        // Consuming every event, including the first down, keeps move events of a drag coming to
        // this view.
        return true;
    }
    
  
 
};
