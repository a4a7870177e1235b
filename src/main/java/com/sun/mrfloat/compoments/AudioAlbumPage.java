/*
 * Lists the device's audio files as folders and plays one or many of them through intents sent to
 * the WS service. Each folder gathers the files that share one field of the cached info array,
 * index 2 or index 1, chosen by viewMode. loadMediaList fills the static parallel lists audioIds
 * and audioPaths and pre-seeds audioInfoByPath with MediaStore tags and album-art paths.
 * buildIndex then turns those lists into folderNames, filePaths, fileIconIds and cache, which
 * loadBitmap, createIcon and playSelected read. The static state is shared by every instance, and
 * buildIndex needs loadMediaList to have filled audioPaths first.
 */
package com.sun.mrfloat.compoments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public final class AudioAlbumPage extends FileBrowserPanel {
		
	/**
	 * Media store _ID of each audio file, in the same order as audioPaths; buildIndex copies it
	 * into fileIconIds.
	 */
	protected static ArrayList audioIds=null;
	
	private static HashMap albumCache=new HashMap();
	
	/**
	 * Info arrays keyed by file path, filled in bulk by loadMediaList and on demand by
	 * getAudioInfo; being static, the entries outlive any single page.
	 */
	private static HashMap audioInfoByPath=new HashMap();
	
	private static Thread loadingThread=null;
	
	private View.OnClickListener toolbarClickListener=new AudioAlbumToolbarListener(this);
	
	/**
	 * Data paths parallel to audioIds: index i names the same file in both lists, and buildIndex
	 * relies on that.
	 */
	protected static ArrayList audioPaths=null;
	
	protected final Handler handler=new UpdateHandler(this);
	
	Paint paint=new Paint();
	
	/**
	 * Picks the grouping field in buildIndex through ModeSwitchMap.switchMap[viewMode-1], so it
	 * must be at least 1.
	 */
	int viewMode=AudioAlbumViewMode.DEFAULT;
	
    public AudioAlbumPage(final WS service)
	{
		super(service);
		try{
			fileAdapter.setMode(1);
			try{
				View toolbar=View.inflate(service, R.layout.audioalbumviewer_category_page_toolbar, null);
				toolbar.findViewById(R.id.audioalbumviewer_category_page_toolbar_viewas).setOnClickListener(toolbarClickListener);
				// Index 0 makes each toolbar the first child of its layout; a failure to inflate
				// is only reported, and loading still starts below.
				folderLayout.addView(toolbar, 0);
				View itemToolbar=View.inflate(service, R.layout.audioalbumviewer_item_page_toolbar, null);
				itemToolbar.findViewById(R.id.audioalbumviewer_item_page_toolbar_playall).setOnClickListener(toolbarClickListener);
				fileLayout.addView(itemToolbar, 0);
			}catch(Error e){ErrorReporter.report();
			}catch(Exception e){ErrorReporter.report();}
			// Started here rather than in init(), which runs from the FileBrowserPanel constructor
			// before this class's fields (handler, viewMode) are set. loadingThread is static and is
			// not cleared in this class. Only the first page starts the loader; later ones only refresh.
			if(loadingThread==null){
				loadingThread=new LoadThread(this);
				loadingThread.start();
			}else{
				new RefreshThread(this).start();
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
	// Returns {title, artist, album, albumId, albumArtPath}, cached by path
	private static String[] getAudioInfo(String path){
		String[] info;
		// A miss reads the tags from the file and caches whatever comes back, so the same path is
		// never read twice.
		if(audioInfoByPath.containsKey(path)){
			info=(String[])audioInfoByPath.get(path);
		}else{
			info=AudioPlayer.readMetadata(path);
			audioInfoByPath.put(path, info);
		}
		return info;
	}
	
	// Groups the audio files into folders by album or artist, depending on the view mode
	protected void buildIndex(){
		HashMap tempIndex=new HashMap();
		ArrayList names=new ArrayList();
		
		// Each file index i is filed under its category, and files keep their audioPaths order
		// within a folder.
		for(int i=0;i<audioPaths.size();i++){
			String[] info=getAudioInfo((String)audioPaths.get(i));
			String category;
			switch(ModeSwitchMap.switchMap[viewMode-1]){
				case 1:
					category=info[2];
				break;
				default:
					category=info[1];
				break;
			}
			// Missing tags fall back to the OTHERS string, so every file lands in some folder.
			if(category==null||category.length()==0){
				category=service.getString(R.string.OTHERS);
			}
			// Folders are keyed by the category's hashCode; cache uses the same key, and
			// loadBitmap looks it up again with folderName.hashCode().
			int hash=category.hashCode();
			ArrayList files=(ArrayList)tempIndex.get(hash);
			if(files==null){
				// A name is recorded only when its list is first created, giving one folder per
				// distinct key.
				names.add(category);
				files=new ArrayList();
				tempIndex.put(hash, files);
			}
			files.add(i);
		}
		folderNames=(String[])names.toArray(new String[0]);
		// Folder order is String natural order, not the order in which files were scanned.
		Arrays.sort(folderNames);
		// Both arrays copy the static lists in order, so the indexes stored in cache point into
		// filePaths and fileIconIds alike; for example, the file at position 3 of audioPaths is
		// filePaths[3] and fileIconIds[3].
		fileIconIds=(Integer[])audioIds.toArray(new Integer[0]);
		filePaths=(String[])audioPaths.toArray(new String[0]);
		// A fresh map replaces the old one, so rebuilding after viewMode changes drops the
		// previous grouping.
		cache=new HashMap();
		for(String name : folderNames){
			cache.put(name.hashCode(), (Integer[])((ArrayList)tempIndex.get(name.hashCode())).toArray(new Integer[0]));
		}
	}
	
	@Override
	protected void openFile(File file){
		try{
			Intent intent = new Intent(service,WS.class);  
			intent.putExtra("type", 81);  
			intent.setDataAndType(Uri.fromFile(file),"audio/*");  
			service.startService(intent);  
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
	protected void playSelected(Integer[] indexes) {
		try{
			// Each index becomes a path, and the whole array goes out in one intent, keeping the
			// selection order.
			String[] data=new String[indexes.length];
			for(int i=0;i<indexes.length;i++){
				// The indexes point into filePaths, as stored by buildIndex.
				data[i]=filePaths[indexes[i]];
			}
			Intent intent = new Intent(service,WS.class);  
			intent.putExtra("type", 81);  
			intent.putExtra("multi_data", data);
			service.startService(intent);  
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
	@Override
	protected String mimeTypeOf(String path){
		String[] info=getAudioInfo(path);
		// A file without tags has only its name (the rest null), and shows the name alone.
		return info[1]==null?info[0]:info[0]+"-"+info[1]+"-"+info[2];
	}
	
	@Override
	protected Bitmap loadBitmap(String folderName){
		int size=folderAdapter.getIconSize();
		Bitmap albumIcon=Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(albumIcon);
		
		// Example: an icon size of 100 gives an 80-pixel inner square, drawn 10 pixels in from the
		// top and the left, so the margin is equal on every side.
		int innerSize=(int)(size*0.8);
		Rect rect=marginRect(innerSize);
		canvas.translate(size*0.1f,size*0.1f);
		
		try{
			Bitmap bgIcon=createBackground(innerSize);
			Canvas bgCanvas=new Canvas(bgIcon);
			try{
				// The cover comes from the folder's first file index in cache; any failure here
				// leaves only the background.
				Bitmap icon=createIcon(((Integer[])cache.get(folderName.hashCode()))[0]);
				bgCanvas.drawBitmap(icon,new Rect(0,0,icon.getWidth(),icon.getHeight()),rect,paint);
				// The icon is recycled after drawing, which is why createIcon returns a copy and
				// not the drawable's own bitmap.
				icon.recycle();
			}catch(Exception e){}
			canvas.drawBitmap(bgIcon,0,0,paint);
			bgIcon.recycle();
		}catch(Exception e){}
		
		return albumIcon;
	}
	
	// Album art if available, otherwise the default audio icon
	@Override
	public Bitmap createIcon(int id){
		try{
			// Index 4 holds the album-art path set by loadMediaList; when decodeFile gives null,
			// control falls through to the default icon.
			Bitmap cover=BitmapFactory.decodeFile(getAudioInfo(filePaths[id])[4],null);
			if(cover!=null){
				return cover;
			}
		}catch(Error e){
			try{ErrorReporter.report();
			}catch(Error e2){ErrorReporter.report();return null;
			}catch(Exception e2){ErrorReporter.report();return null;}
		}catch(Exception e){
			try{ErrorReporter.report();
			}catch(Error e2){ErrorReporter.report();return null;
			}catch(Exception e2){ErrorReporter.report();return null;}
		}
		try{
			// The copy gives the caller a bitmap of its own, which it may recycle without touching
			// the resource's shared bitmap.
			return ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_audioplayer_s)).getBitmap().copy(Bitmap.Config.ARGB_8888,false);
		}catch(Error e){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
		// Reached only when both the cover and the default icon fail.
		return null;
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public String getTitle() {
		return "AudioAlbumViewer";
	}

	@Override
	public void onHide() {

	}

	@Override
	public int getType() {
		return 163;
	}
	
	@Override
	protected boolean hasHeaderView(){
		return false;
	}
	
	@Override
	protected View createHeaderView(){
		return null;
	}
	
	protected void loadMediaList(){
		try{
			ContentResolver contentResolver=service.getContentResolver();
			String[] columns={MediaStore.Audio.Media._ID,
			                  MediaStore.Audio.Media.DATA,
							  MediaStore.Audio.Media.TITLE,
							  MediaStore.Audio.Media.ARTIST,
							  MediaStore.Audio.Media.ALBUM,
							  MediaStore.Audio.Media.ALBUM_ID};
			// Sorting by _ID descending puts the highest IDs first in audioIds, in audioPaths and
			// so in filePaths.
			Cursor cursor=contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,columns,null,null,MediaStore.Audio.Media._ID+" DESC");
			// New lists replace the old ones on each load, while audioInfoByPath keeps its older
			// entries.
			audioIds=new ArrayList();
			audioPaths=new ArrayList();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				audioIds.add(id);
				String data=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				audioPaths.add(data);
				String title=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				int albumId=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				// Pre-seeding the cache means getAudioInfo won't read tags from these files; the
				// last slot stays as set here until the album query below fills it.
				audioInfoByPath.put(data,new String[]{title,artist,album,String.valueOf(albumId),""});
			}
			cursor.close();
			// Look up the album art path for every entry
			for(String[] audioInfo:(Collection<String[]>)audioInfoByPath.values()){
				int albumId=Integer.parseInt(audioInfo[3]);
				Cursor albumCursor=contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Audio.Albums._ID,MediaStore.Audio.AlbumColumns.ALBUM_ART},MediaStore.Audio.Albums._ID+"=?",new String[]{String.valueOf(albumId)},null);
				if(albumCursor.moveToFirst()){
					audioInfo[4]=albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
				}
				albumCursor.close();
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}

}
