/*
 * Renders the first page of a PDF at a fixed path into a 500 by 500 bitmap when constructed, and
 * shows it in an ImageView. Errors opening the file are not caught here and leave the constructor
 * as an IOException. It keeps no state: serialize returns an empty string and restoreState ignores
 * its input.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.IOException;

public final class PdfPage
    extends BaseComponent {

  public PdfPage(WS svc)
      throws IOException {
    super(svc);
    File file = new File("/mnt/sdcard/a.pdf");
    PdfRenderer renderer = new PdfRenderer(
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
    PdfRenderer.Page page = renderer.openPage(0);
    // With no clip rectangle and no transform given, the page is scaled to fill the whole 500 by
    // 500 bitmap.
    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    // The bitmap holds the page; the renderer closes its file too.
    page.close();
    renderer.close();
    ImageView imageview = new ImageView(svc);
    imageview.setImageBitmap(bitmap);
    setContentView(imageview);
  }

  @Override
  public final int getType() {
    return 120;
  }

  @Override
  public final String getTitle() {
    return service.getString(R.string.TitlePDF);
  }

  @Override
  public final void onHide() {}

  @Override
  public final void onShow() {}

  @Override
  public final void restoreState(String data) {}

  @Override
  public final String serialize() {
    // Returns empty data because this page keeps nothing to restore, matching the empty
    // restoreState.
    return "";
  }
}
