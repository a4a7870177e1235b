/*
 * Popup "more" menu of a FileBrowser, offering three actions on the owner's current directory,
 * with labels from a string array resource. owner.activeMenu makes sure only one such menu is
 * shown or moving at a time. Dismissing it clears the owner's popup panel, and a touch clears any
 * overlay highlight before the base menu handles it.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

final class FileMoreMenu extends FloatMenu {

	final FileBrowser owner;

	FileMoreMenu(FileBrowser owner,WS service) {
		super(service, 1);
		this.owner = owner;
	}

	@Override
	protected String[] getLabels() {
		// On failure the label array is empty, so the menu has no items.
		String[] labels;
		try {
			labels = owner.getResources().getStringArray(R.array.Menu_FileBrowser_More);
		} catch (Error e) {
			labels = new String[0];
			ErrorReporter.report();
		} catch (Exception e) {
			labels = new String[0];
			ErrorReporter.report();
		}
		return labels;
	}

	@Override
	protected void onItemSelected(int id) {
		switch(id){
		case 0:
			try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(owner.currentDir),"*/*");
			owner.service.startActivity(Intent.createChooser(intent,null));
			owner.service.getViewManager().closeAll();
			} catch(Error er){
				ErrorReporter.report();
			} catch(Exception e){
				ErrorReporter.report();
			}
			break;
		case 1:
			try{
			// Item 1 opens the name dialog for type 101, prefilled with the directory's name and
			// carrying its absolute path.
			ShortcutPage.showNameDialog(owner.service, 101, owner.currentDir.getName(), owner.currentDir.getAbsolutePath());
			} catch(Error er){
				ErrorReporter.report();
			} catch(Exception e){
				ErrorReporter.report();
			}
			break;
		case 2:
			try{
			// Item 2 starts WS with the extra type set to 143.
			Intent intent = new Intent(owner.service, WS.class).putExtra("type", 143);
			owner.service.startService(intent);
			} catch(Error er){
				ErrorReporter.report();
			} catch(Exception e){
				ErrorReporter.report();
			}
			break;
		}
	}
	
	@Override
	public void showMenu(View parent, int popDirection) {
		// The call is ignored while another recorded menu is still moving or showing.
		if (owner.activeMenu == null
				|| (!owner.activeMenu.isMoving() && !owner.activeMenu.isShowing())) {
			super.showMenu(parent, popDirection);
			// Recorded after showing so the next showMenu call can test it.
			owner.activeMenu = this;
		}
	}

	@Override
	public void dismiss() {
		// Owner state is cleared before the base dismiss runs.
		FileBrowser.clearPopupPanel(owner);
		super.dismiss();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Both the highlight and the owner's overlay reference are cleared before the touch goes
		// on to the base menu.
		if (owner.overlay != null) {
			try {
				owner.overlay.clearHighlight();
				FileBrowser.clearOverlay(owner);
			} catch (Error er) {
				ErrorReporter.report();
			} catch (Exception ex) {
				ErrorReporter.report();
			}
		}
		return super.onTouch(v, e);
	}
}
