package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.ViewManager;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ColorPickerDialog;
import com.sun.mrfloat.widget.ColorSelectedCallback;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.ImageTextButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A component for painting, with a toolbar and a color chooser.
 * 
 * @see PaintCanvas
 */
public class PaintingPage
  extends BaseComponent {

  /* for each item: key = index, value = color */
  final HashMap<Integer, Integer> colorMap = new HashMap<>();
  View.OnClickListener onSwatchClick = new SwatchClickListener(this);
  View.OnLongClickListener onSwatchLongClick = new SwatchLongClickListener(this);
  private View.OnClickListener onToolClick = new PaintToolbarListener(this);
  boolean moveSelected = false;
  private View.OnTouchListener onCanvasTouch = new SizeTouchListener(this);

  private View rootView;
  protected PaintCanvas paintView;
  private FrameLayout paintContainer;
  private View toolbar;
  private View newButton;
  private View saveButton;
  private View newColorButton;
  private View clearButton;
  private View backgroundButton;
  private ImageTextButton moveButton;
  private View undoButton;
  StrokePreview paintSizeView;
  View optionsButton;
  LinearLayout colorChooserContainer;
  private View colorChooserScroll;
  Bitmap backgroundBitmap;
  /* canvas position of the background's top left corner: a restored picture keeps its crop offset */
  int backgroundLeft, backgroundTop;

  public PaintingPage(WS svc) {
    super(svc);
    try {
      // create ui
      rootView = View.inflate(service, R.layout.painting_layout, null);

      // get settings
      Point size = ViewManager.getManagerScreenSize(svc.getViewManager());
      SettingsStore setting = svc.getSettings();
      // The same settings seed both the canvas and the size preview, so the two start in
      // agreement.
      int paintColor = setting.getInt(IntKey.KEY_painting_PAINT_COLOR);
      int backgroundColor = setting.getInt(IntKey.KEY_painting_BACKGROUND_COLOR);
      int paintWidth = setting.getInt(IntKey.KEY_painting_PAINT_SIZE);
      int screenWidth = size.x;
      int screenHeight = size.y;

      // paint canvas
      paintView = new PaintCanvas(this, svc, paintColor,
        backgroundColor, paintWidth);
      // apply background
      rootView.setBackgroundColor(backgroundColor);
      // add paint canvas to frame layout
      paintContainer = (FrameLayout)
          rootView.findViewById(R.id.painting_layout_painting_container);
      // Index 0 places the canvas beneath the container's other children.
      paintContainer.addView(paintView, 0);

      // retrieve buttons
      toolbar = rootView.findViewById(R.id.painting_toolbar);
      newButton = rootView.findViewById(R.id.painting_layout_new);
      saveButton = rootView.findViewById(R.id.painting_layout_save);
      newColorButton = rootView.findViewById(R.id.painting_layout_new_color);
      clearButton = rootView.findViewById(R.id.painting_layout_clear);
      backgroundButton = rootView.findViewById(R.id.painting_layout_background);
      moveButton = (ImageTextButton) rootView.findViewById(R.id.painting_layout_move);
      undoButton = rootView.findViewById(R.id.painting_layout_undo);
      FrameLayout paintSizeContainer = (FrameLayout)
          rootView.findViewById(R.id.painting_layout_paintsize_container);
      StrokePreview preview = new StrokePreview(svc);
      paintSizeView = preview;
      paintSizeContainer.addView(paintSizeView);
      preview.backgroundColor = backgroundColor;
      preview.strokeWidth = paintWidth;
      preview.color = paintColor;
      // The preview fields are set directly, so it is redrawn by hand.
      preview.invalidate();
      optionsButton = rootView.findViewById(R.id.painting_layout_options);
      // color picker
      colorChooserContainer = (LinearLayout)
          rootView.findViewById(R.id.painting_layout_colorchooser_container);
      // colorChooserContainer must be found before loadSwatches fills it below.
      colorChooserScroll = rootView.findViewById(R.id.painting_layout_colorchooser_container_scrollview);

      // add click listener
      newButton.setOnClickListener(onToolClick);
      saveButton.setOnClickListener(onToolClick);
      newColorButton.setOnClickListener(onToolClick);
      clearButton.setOnClickListener(onToolClick);
      backgroundButton.setOnClickListener(onToolClick);
      undoButton.setOnClickListener(onToolClick);
      // The size preview takes touches; every other button shares onToolClick.
      paintSizeView.setOnTouchListener(onCanvasTouch);
      optionsButton.setOnClickListener(onToolClick);
      moveButton.setOnClickListener(onToolClick);

      // load colors
      loadSwatches();

      // finally, set rootview
      setContentView(rootView);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  public PaintingPage(WS svc, String bkBitmapLocation) {
    this(svc);
    try {
      // load background
      Point size = ViewManager.getManagerScreenSize(svc.getViewManager());
      // create out options, then we know the original size
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // The first pass reads only the dimensions and allocates no pixels.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(bkBitmapLocation, opts);
      // calculate screen size to picture size
      int scaleFactor = Math.max((opts.outHeight / size.y), (opts.outWidth / size.x));
      scaleFactor += 1; // make scale factor not 0.
      // create bitmap with proper size
      opts.inJustDecodeBounds = false;
      opts.inSampleSize = scaleFactor;
      // If decoding fails, backgroundBitmap is null and export skips it.
      backgroundBitmap = BitmapFactory.decodeFile(bkBitmapLocation, opts);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Show a color picker
   */
  final void showColorPicker(ColorSelectedCallback callback) {
    try {
      // show dialog
      ColorPickerDialog picker = new ColorPickerDialog(service.getThemedContext(), callback);
      picker.setTitle(R.string.painting_choose_paint_color);
      picker.show();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Let the user pick the paint color.
   */
  final void chooseStrokeColor() {
    try {
      showColorPicker(new NewColorCallback(this));
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Let the user pick the background color.
   */
  final void chooseBackground() {
    try {
      ColorPickerDialog picker = new ColorPickerDialog(service.getThemedContext(),
        new BackgroundCallback(this));
      picker.setTitle(R.string.painting_choose_background);
      picker.show();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Show the options menu at the options button.
   */
  final void showOptionsMenu() {
    try {
      new MoreMenu(this, service).showAt(optionsButton, Gravity.CENTER_HORIZONTAL);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Load swatches (colors) from setting to the swatches panel
   */
  private void loadSwatches() {
    try {
      // clear old colors
      colorMap.clear();
      colorChooserContainer.removeAllViews();

      // get colors
      Set<String> entries = service.getSettings().getStringSet(StringSetKey.KEY_painting_COLORS);

      // fill items
      for (String item : entries) {
        // Each stored entry is "index,color". A malformed entry aborts the load after the panel
        // was cleared, leaving it empty. A duplicate index keeps whichever entry the set yields
        // last.
        String[] elements = item.split(",");
        int itemIndex = Integer.parseInt(elements[0]);
        int itemColor = Integer.parseInt(elements[1]);
        colorMap.put(itemIndex, itemColor);
      }

      // order the colors
      Integer[] keys = colorMap.keySet().toArray(new Integer[0]);
      // The set has no order, so sorting the keys restores the created order.
      Arrays.sort(keys);

      // finally, display colors in created order.
      for (int i = 0; i < keys.length; i++) {
        int color = colorMap.get(keys[i]);
        // The swatch id is its colorMap key, which ties the view to its entry.
        addColorSwatch(color, keys[i]);
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Save the swatches (colors) to setting, renumbered in order, and reload
   * the swatches of every painting page.
   */
  final void saveSwatches() {
    try {
      Integer[] keys = colorMap.keySet().toArray(new Integer[0]);
      Arrays.sort(keys);
      Set<String> colors = new HashSet<>();
      // Renumbers to 0..n-1 in sorted order, so gaps close; for example, keys 0, 3 and 7 are
      // stored as 0, 1 and 2. Only the index prefix keeps the order, because the entries go into a
      // set.
      for (int i = 0; i < keys.length; i++) {
        colors.add(i + "," + colorMap.get(keys[i]));
      }
      service.getSettings().putStringSet(StringSetKey.KEY_painting_COLORS, colors);
      // Reloads every painting page, this one included, so in-memory keys match the renumbered
      // ones.
      for (BaseComponent component
          : (ArrayList<BaseComponent>) service.getViewManager().getWindows()) {
        if (component instanceof PaintingPage) {
          ((PaintingPage) component).refreshSwatches();
        }
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Add a color swatch to the panel
   */
  final void addColorSwatch(int color, int index) {
    try {
      // create the swatch
      ImageView swatch = new ImageView(service);
      swatch.setImageResource(R.drawable.ic_action_color_animated);
      swatch.setBackgroundColor(color);
      colorChooserContainer.addView(swatch);
      swatch.setOnClickListener(onSwatchClick);
      swatch.setId(index);
      swatch.setOnLongClickListener(onSwatchLongClick);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Reload swatches (colors).
   * 
   * @see #loadSwatches()
   */
  final void refreshSwatches() {
    try {
      loadSwatches();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  /**
   * Export the paint to a file, return the path.
   * 
   * @param withBackground
   *          draw the background color if true
   * @param saveLocation
   *          destination
   * @return path of the bitmap, empty string if failed
   */
  private String exportPictureScaled(boolean withBackground, int saveLocation, int scale) {
    String result;
    try {
      Rect bounds = paintView.getBounds();
      int width = bounds.right - bounds.left;
      int height = bounds.bottom - bounds.top;

      // An empty drawing throws to the catch below, which shows the message and returns "". Its
      // bounds are inverted, and their width overflows, so the edges are compared.
      if (bounds.right <= bounds.left || bounds.bottom <= bounds.top) {
        // no content
        throw new Exception(getResources().getString(R.string.painting_Savepic_Error_empty_content));
      }

      // bitmap and canvas
      // adjust bitmap according to scale
      Bitmap bitmap = Bitmap.createBitmap(width / scale, height / scale,
        Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(Color.TRANSPARENT);
      Canvas canvas = new Canvas(bitmap);

      // scale
      canvas.translate(-bounds.left, -bounds.top);
      // Together with the translate, this maps the bounds' top-left corner to the bitmap origin
      // and shrinks everything by 1/scale around that point.
      canvas.scale(1f / scale, 1f / scale, bounds.left, bounds.top);

      // draw with or without background
      if (withBackground) {
        // When false, pixels stay transparent from eraseColor; saveState passes false.
        canvas.drawColor(paintView.backgroundColor);
      }
      // draw background bitmap
      if (backgroundBitmap != null) {
        // Drawn at its offset, in the same space as the strokes and beneath them.
        canvas.drawBitmap(backgroundBitmap, backgroundLeft, backgroundTop, new Paint());
      }

      // draw strokes
      paintView.drawStrokes(canvas, bounds);

      // save picture
      File bitmapFile = null;
      // 102 writes to the scrap dir, which saveState uses; any other value writes to the picture
      // dir. createTempFile gives each export a new file name.
      switch (saveLocation) {
      case 102:
        // save as temporary image file
        bitmapFile = File.createTempFile("painting", ".png", service.getScrapDir());
        // write stream to bitmap file
        try (FileOutputStream out = new FileOutputStream(bitmapFile)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        result = bitmapFile.getAbsolutePath();
        break;
      default:
        // save as temporary image file
        bitmapFile = File.createTempFile("painting", ".png", service.getPictureDir());
        // write stream to bitmap file
        try (FileOutputStream out = new FileOutputStream(bitmapFile)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        result = bitmapFile.getAbsolutePath();
      }
      bitmap.recycle();
      // notify user
      if (scale != 1) {
        // Tells the user that the picture was saved at a reduced scale.
        CustomDialog dialog = new CustomDialog(service, (byte) 0)
            .withTitle(service.getString(R.string.painting_Savepic_Error_scale_to_save,
              scale))
            .withPositiveButton(R.string.CLOSE, null);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
      try {
        // Out of memory retries with scale + 1, reporting each time, until the bitmap fits. Once
        // width / scale or height / scale reaches 0, createBitmap throws a non-memory error and
        // the method ends with the error dialog.
        if (e instanceof OutOfMemoryError) {
          // oops, file is too big. export the file again with a bigger scale.
          return exportPictureScaled(withBackground, saveLocation, scale + 1);
        }
        // notify user about error.
        CustomDialog dialog = new CustomDialog(service, (byte) 0)
            .withTitle(R.string.painting_Savepic_Error)
            .withPositiveButton(R.string.CLOSE, null);
        if (e.getMessage() != null) {
          dialog.withMessage(e.getMessage());
        }
        dialog.show();
      } catch (Exception | Error e2) {
        ErrorReporter.report();
      }
      // Every failure returns "", so saveState then stores an empty path.
      result = "";
    }
    return result;
  }

  protected String exportPicture(boolean withBackground, int saveLocation) {
    return exportPictureScaled(withBackground, saveLocation, 1);
  }

  public final void resetPaint(int screenWidth, int screenHeight) {
    try {
      // confirm
      paintView.finishStroke();
      // cancel the stroke creation
      paintView.discardStroke();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  @Override
  public final int getType() {
    return 121;
  }

  @Override
  public final String getTitle() {
    return "painting"; // always english
  }

  @Override
  public void onHide() {}

  @Override
  public final void onShow() {}

  @Override
  public final void restoreState(String data) {
    try {
      // The fields follow saveState order. split reads the separator as a regex in which each '.'
      // matches any character; the literal separator still matches. Short data throws after the
      // earlier fields were already applied.
      String[] fields = data.split(";;.,.,;;");
      paintView.setCanvasBackground(Integer.parseInt(fields[0]));
      paintView.setStrokeColor(Integer.parseInt(fields[1]));
      paintView.setStrokeWidth(Integer.parseInt(fields[2]));
      // recreate background
      backgroundBitmap = BitmapFactory.decodeFile(fields[3]);
      // The picture was cropped to the drawing's bounds, so it goes back at their corner.
      backgroundLeft = Integer.parseInt(fields[4]);
      backgroundTop = Integer.parseInt(fields[5]);
      // The cached image was made before the picture came back.
      paintView.scheduleRedraw();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  @Override
  public final String serialize() {
    try {
      // background color + stroke color + stroke width + exported picture + its offset
      Rect bounds = paintView.getBounds();
      return paintView.backgroundColor + ";;.,.,;;"
        + paintView.strokeColor + ";;.,.,;;"
        + paintView.strokeWidth + ";;.,.,;;"
        + exportPicture(false, 102) + ";;.,.,;;"
        + bounds.left + ";;.,.,;;" + bounds.top;
    } catch (Exception | Error e) {
      ErrorReporter.report();
      return "";
    }
  }

  /**
   * Select or unselect the "Move" button
   */
  public final void setMoveSelected(boolean state) {
    // Stays selected while moveSelected is set, whatever state is passed.
    moveButton.setSelected(state || moveSelected);
    moveButton.invalidate();
  }
}
