/*
 * Runs a save loop that wakes every two seconds, calling saveNotes(true) on every tenth pass
 * (about 20 seconds) and saveNotes(false) on the others, then calls saveNotes(true) once more when
 * the loop ends.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

final class AutoSaveThread
    extends Thread {

  final NoteComponent host;

  AutoSaveThread(NoteComponent noteComponent) {
    host = noteComponent;
  }

  @Override
  public final void run() {
    try {
      int num = 0;
      // The loop stops at the next check once another thread is stored in saverThread or no note
      // instances remain.
      while (NoteComponent.saverThread == this && !NoteComponent.instances.isEmpty()) {
        try {
          Thread.sleep(2000);
          if (++num >= 10) {
            // about every 20 sec
            NoteComponent.saveNotes(true);
            num = 0;
          } else {
            NoteComponent.saveNotes(false);
          }
        } catch (Exception | Error ex) {
          // A failed pass is only reported, so the loop keeps saving.
          ErrorReporter.report();
        }
      }
      NoteComponent.saveNotes(true);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }
}
