/*
 * Keeps a three-page pager centred on the selected note. When a swipe settles on page 0 or page 2,
 * the selection moves one note back or forward. The adapter is then refreshed and the pager jumps
 * back to page 1 without animation.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager;

import com.sun.mrfloat.core.ErrorReporter;

final class NotePageWrapListener
  implements ViewPager.OnPageChangeListener {

  final NoteComponent host;

  NotePageWrapListener(NoteComponent noteComponent) {
    host = noteComponent;
  }

  @Override // android.support.v4.view.ViewPager.OnPageChangeListener
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override // android.support.v4.view.ViewPager.OnPageChangeListener
  public final void onPageSelected(int position) {}

  @Override // android.support.v4.view.ViewPager.OnPageChangeListener
  public final void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      try {
        switch (host.pager.getCurrentItem()) {
        case 0:
          if (host.selectedIndex != 0)
            host.selectNote(host.selectedIndex - 1);
          break;
        case 2:
          // The selection stays put at either end. For example, with 5 notes, settling on page 2
          // while index 4 is selected leaves the selection at 4.
          if (host.selectedIndex != NoteComponent.noteContents.size() - 1)
            host.selectNote(host.selectedIndex + 1);
          break;
        }
        host.pager.getAdapter().notifyDataSetChanged();
        // This runs even when the selection did not move, so after every settled swipe the pager
        // is back on the middle page.
        host.pager.setCurrentItem(1, false);
      } catch (Exception | Error e) {
        ErrorReporter.report();
      }
    }
  }
}
