/*
 * Builds a swipeable file browser panel: a ViewPager holds a folder grid, a file grid and, when
 * the subclass reports one, a header view, with a dotted page indicator sized to match. Subclasses
 * supply the MIME lookup, bitmap loading, icon creation, file opening and header view. Thumbnails
 * are made by drawing a subclass icon onto a shaded white square. The grids read shared arrays:
 * folderNames feeds the folder grid, and fileIndexes point into filePaths for the file grid. After
 * those arrays change, refreshAdapters must be called so the grids and pager show the new data.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.DottedProgressBar;

import java.io.File;
import java.util.HashMap;

public abstract class FileBrowserPanel extends BaseComponent{

	protected Integer[] fileIconIds;
	protected Integer[] fileIndexes;
	protected String[] filePaths;
	String[] folderNames;
	protected GridView folderGrid;
	protected GridView fileGrid;
	protected ViewPager pager;
	protected DottedProgressBar pageIndicator;
	protected LinearLayout folderLayout;
	protected LinearLayout fileLayout;
	protected View headerView;
	protected HashMap<Integer, Integer[]> cache;
	protected ThumbnailGridAdapter fileAdapter;
	protected FolderGridAdapter folderAdapter;
	View emptyView;
	
	/**
	 * The icon area for a square thumbnail of this size, e.g. size 100 gives Rect(5,5,95,90),
	 * which leaves 5% on the left, top and right and 10% at the bottom.
	 */
	protected static Rect marginRect(int size){
		return new Rect(size/20, size/20, size*19/20, size*9/10);
	}
	
	protected abstract String mimeTypeOf(String path);
	/**
	 * Draws the background first, then scales the whole icon into marginRect. If createIcon
	 * returns null, the bare background is returned; a failure during setup returns null, and a
	 * failure while drawing returns the icon bitmap instead.
	 */
	protected final Bitmap createThumbnail(int size,int id){
		Bitmap bit;
		Canvas canvas;
		Paint paint;
		Rect margin;
		Bitmap icon;
		try{
			//drawing background
			bit=createBackground(size);
	
			//drawing icon
			canvas=new Canvas(bit);
			paint=new Paint();
			paint.setColor(Color.BLACK);
			margin=marginRect(size);
			icon=createIcon(id);
			if(icon==null)
				return bit;
		}catch(Error er){
			ErrorReporter.report();
			return null;
		}catch(Exception e){
			ErrorReporter.report();
			return null;
		}
		try{
			canvas.drawBitmap(icon, new Rect(0,0,icon.getWidth(),icon.getHeight()), margin, paint);
			// The icon's pixels are now copied into bit, so on success the icon is recycled and
			// only bit reaches the caller.
			icon.recycle();
			return bit;
		}catch(Error er){
			ErrorReporter.report();
			return icon;
		}catch(Exception e){
			ErrorReporter.report();
			return icon;
		}
	}
	
	protected abstract Bitmap loadBitmap(String filepath);
	
	protected abstract void openFile(File file);
	
	/**
	 * index is a position in the file grid, mapped through fileIndexes into filePaths, e.g.
	 * fileIndexes {4,7} and index 1 open filePaths[7].
	 */
	protected final void openItem(int index){
		File f = new File(filePaths[fileIndexes[index]]);
		openFile(f);
	}

	/** A folder tap shows its files on page 1. */
	private AdapterView.OnItemClickListener folderClickListener = new FolderGridClickListener(this);
	
	/** A file tap shows it in the header page, or opens it when there is none. */
	private AdapterView.OnItemClickListener fileClickListener = new FileGridClickListener(this);

	/**
	 * Draws a gray drop shadow toward the bottom-right, with a white square of side
	 * iconsize-borderWidth at the origin on top of it.
	 */
	protected final Bitmap createBackground(int iconsize){
		Bitmap bit = Bitmap.createBitmap(iconsize,iconsize,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bit);
		Paint paint=new Paint();
		int dist = iconsize-borderWidth;
		for(int i=borderWidth;i>0;i--){
			// The alpha is (borderWidth-i)*127/borderWidth+16, shifted into the top byte over gray
			// 0x7f7f7f. For example, borderWidth 4 gives alphas 16, 47, 79 and 111 for offsets 4
			// to 1, so layers nearer the square draw darker.
			paint.setColor((borderWidth-i)*127/borderWidth+0x10<<24 | 0x7f7f7f);
			// Each layer is offset by (i,i), and the canvas is translated back afterwards so the
			// next offset starts from the origin again.
			canvas.translate(i, i);
			canvas.drawRect(0, 0, dist, dist, paint);
			canvas.translate(-i, -i);
		}
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, dist, dist, paint);
		return bit;
	}
	protected abstract Bitmap createIcon(int target);
	/**
	 * Empty by default; subclasses override it to react to a page change.
	 */
	protected void onPageChanged(int position){
		
	}
	
	/**
	 * The window is closed for good: the adapters stop their loads and recycle their shared
	 * placeholder bitmaps, which no cell may draw afterwards.
	 */
	public void onDestroy(){
		// Both releases share one try, so if the folder adapter's release throws, the file adapter
		// is not released. If init had failed, the null adapters are caught and reported here.
		try{
		folderAdapter.release();
		fileAdapter.release();
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}

	public void onHide(){
	}
	
	/**
	 * init runs inside this constructor, so subclass overrides of hasHeaderView and
	 * createHeaderView run before the subclass's own field initializers. Errors are reported and
	 * the object is still built, with possibly null views.
	 */
	public FileBrowserPanel(WS service){
		super(service);
		try {
			init();
		} catch(Error e){
			ErrorReporter.report();
		} catch(Exception e){
			ErrorReporter.report();
		}
	}
	protected void init(){
		try{
			
			// hasHeaderView is asked again for the dot count below, so it must give the same
			// answer both times.
			if(hasHeaderView()){
				headerView = createHeaderView();
			}
			
			fileGrid = new GridView(service);
			fileGrid.setFastScrollEnabled(true);
			// Field initializers run before the constructor body, so both click listener fields
			// are already set here.
			fileGrid.setOnItemClickListener(fileClickListener);
			fileGrid.setSelector(R.drawable.icon_background);
			
			fileLayout = new LinearLayout(service);
			fileLayout.setOrientation(LinearLayout.VERTICAL);
			fileLayout.addView(fileGrid);
			
			folderGrid = new GridView(service);
			folderGrid.setFastScrollEnabled(true);
			folderGrid.setOnItemClickListener(folderClickListener);
			folderGrid.setSelector(R.drawable.icon_background);

			folderLayout = new LinearLayout(service);
			folderLayout.setOrientation(LinearLayout.VERTICAL);
			folderLayout.addView(folderGrid);

			pager = new ViewPager(service);
			pager.setAdapter(new MainPagerAdapter(this));
			pager.setOnPageChangeListener(new FileBrowserPageChangeListener(this));

			View container = View.inflate(service,R.layout.dotted_progress_bar_layout,null);
			container.setBackgroundColor(backgroundColor);
			FrameLayout innerLayout = (FrameLayout)container.findViewById(R.id.dotted_progress_bar_layout_container);
			innerLayout.addView(pager);
			pageIndicator = (DottedProgressBar)container.findViewById(R.id.dotted_progress_bar_layout_dotted_progress_bar);
			// One dot per page: 3 with a header view, 2 without.
			int dots = hasHeaderView()?3:2;
			pageIndicator.setPageCount(dots);
			setContentView(container);
			container.setBackgroundResource(R.drawable.material_back_repeated);
			
			// The adapters are only created here; they are attached to the grids by
			// refreshAdapters.
			fileAdapter = new ThumbnailGridAdapter(this,service, fileGrid);
			folderAdapter = new FolderGridAdapter(this,service, folderGrid);
			} catch(Error e){
				ErrorReporter.report();
			} catch(Exception e){
				ErrorReporter.report();
			}
	}
	
	/**
	 * Re-attaches each adapter before giving it the current arrays, then notifies the pager
	 * adapter so its pages are rebuilt. It is called whenever folderNames, fileIndexes or
	 * filePaths change.
	 */
	protected final void refreshAdapters(){
		try{
			fileGrid.setAdapter(fileAdapter);
			// The file grid's items are indexes into filePaths (the open folder's), as a tap reads them.
			fileAdapter.setItems(fileIndexes);
			folderGrid.setAdapter(folderAdapter);
			folderAdapter.setItems(folderNames);
			pager.getAdapter().notifyDataSetChanged();
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}
	protected abstract boolean hasHeaderView();
	protected abstract View createHeaderView();
}
