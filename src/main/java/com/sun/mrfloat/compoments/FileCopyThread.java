/*
 * Copies picked files and folders into a target folder on a background thread, reporting through a
 * Handler. run expands the picks into two parallel lists, where sources[i] goes to targets[i] and
 * each folder comes before its contents; in ask mode it then sends 200 and stops if any target
 * file already exists. Otherwise it sums the source sizes and copies one entry at a time, sending
 * 103 with the current name, 101 with the percent done and 102 with an OK or Failed log line, then
 * 101 with 100 and finally 100. Clearing the owner's active flag stops the work at the next check.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

final class FileCopyThread extends Thread {

    final Handler handler;
    final FileCopyComponent owner;

    final File[] selectedFiles;
    final File targetDir;

    /**
     * Bytes of finished or failed files, and the sum of all source sizes; together they give the
     * percentage in each 101 message.
     */
    long copiedBytes = 0;
    long totalBytes = 0;
    private File[] sourceFiles;
    private File[] targetFiles;

    /**
     * Chunk size for reading and writing; one 101 progress message is sent per chunk read.
     */
    byte[] buffer = new byte[8192];

    FileCopyThread(FileCopyComponent owner, Handler handler, File[] selectedFiles, File targetDir) {
        this.owner = owner;
        this.handler = handler;
        this.selectedFiles = selectedFiles;
        this.targetDir = targetDir;
    }

    /**
     * Walks source depth first, appending each child and its same-named target under target before
     * descending, so a folder precedes its contents and copyFiles can create it before writing
     * into it. A cleared active flag ends the walk. A failure on one child is reported and the
     * walk goes on, while a null listing falls to the outer catch and ends this folder.
     */
    private void collectFiles(File source, File target, ArrayList sources, ArrayList targets) {
        try {
            File[] files = source.listFiles();
            for (File child : files) {
                if (!this.owner.active) {
                    return;
                }
                try {
                    sources.add(child);
                    File childTarget = new File(target, child.getName());
                    targets.add(childTarget);
                    if (child.isDirectory()) {
                        collectFiles(child, childTarget, sources, targets);
                    }
                } catch (Exception e) {
                    ErrorReporter.report();
                } catch (Error e) {
                    ErrorReporter.report();
                }
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

    /**
     * Sums File.length over all sources. It returns 0 if the run is stopped or the loop itself
     * fails, while a failure on one file just leaves that file out.
     */
    private long computeTotalSize() {
        long size = 0;
        try {
            for (File file : this.sourceFiles) {
                try {
                    if (!this.owner.active) {
                        return 0;
                    }
                    size += file.length();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
            }
        } catch (Exception e) {
            ErrorReporter.report();
            return 0;
        } catch (Error e) {
            ErrorReporter.report();
            return 0;
        }
        return size;
    }

    private void copyFiles() {
        for (int i = 0; i < this.sourceFiles.length && this.owner.active; i++) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                if (!this.sourceFiles[i].isDirectory()) {
                    Message msg = new Message();
                    msg.what = 103;
                    msg.obj = this.sourceFiles[i].getName();
                    handler.sendMessage(msg);

                    // 101 = overwrite, 102 = skip, 103 = rename
                    if (this.owner.conflictMode != 101 && this.targetFiles[i].exists()) {
                        if (this.owner.conflictMode == 102) {
                            continue;
                        } else if (this.owner.conflictMode
                                == 103) {
                            File parent = this.targetFiles[i].getParentFile();
                            String name = this.targetFiles[i].getName();
                            String prefix;
                            String suffix = "";
                            // The name splits at its last dot: report.txt gives prefix report and
                            // suffix .txt, so report_1.txt, report_2.txt and so on are tried until
                            // one is free; a name with no dot, like notes, becomes notes_1.
                            int index = name.lastIndexOf(".");
                            int seq = 1;
                            if (index >= 0) {
                                prefix = name.substring(0, index);
                                suffix = name.substring(index);
                            } else {
                                prefix = name;
                            }
                            while (this.targetFiles[i].exists()) {
                                this.targetFiles[i] = new File(parent, prefix + "_" + (seq++) + suffix);
                            }
                        }
                    }

                    // Overwriting a file with itself is refused through the catch below, which
                    // logs it as failed, since opening the output stream would empty the file
                    // before it is read.
                    if (this.sourceFiles[i].equals(this.targetFiles[i]) &&
                            this.owner.conflictMode == 101) {
                        throw new Exception();
                    }

                    fis = new FileInputStream(this.sourceFiles[i]);
                    fos = new FileOutputStream(this.targetFiles[i]);
                    long readSize = 0;
                    int size = 0;
                    while (this.owner.active) {
                        size = fis.read(buffer);
                        if (size < 0) {
                            break;
                        }
                        fos.write(buffer, 0, size);
                        readSize += size;
                        msg = new Message();
                        msg.what = 101;
                        // Percent of all bytes done, counting this file so far: with totalBytes
                        // 200000, copiedBytes 50000 and readSize 8192, arg1 is (int) 29.096 = 29.
                        msg.arg1 = (int) ((copiedBytes + readSize) / (double) totalBytes * 100);
                        handler.sendMessage(msg);
                    }
                    fis.close();
                    fos.flush();
                    fos.close();

                    // The file's full length is counted even if the loop ended early because the
                    // run was stopped.
                    copiedBytes += this.sourceFiles[i].length();

                    msg = new Message();
                    msg.what = 101;
                    msg.arg1 = (int) (copiedBytes / (double) totalBytes * 100);
                    handler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 102;
                    msg.obj = this.sourceFiles[i].getName() + "...OK";
                    handler.sendMessage(msg);
                } else {
                    // Folders are only created, never copied. mkdir needs the parent to exist,
                    // which the folder-first order of the lists provides.
                    File target = this.targetFiles[i];
                    if (!target.exists()) {
                        target.mkdir();
                    }
                }
            } catch (Exception e) {
                // Streams the failure left open are closed.
                try {
                    fis.close();
                } catch (Exception ex) {
                }
                try {
                    fos.close();
                } catch (Exception ex) {
                }
                // A failed file still adds its full length, so the percentage keeps moving toward
                // 100.
                try {
                    this.copiedBytes += this.sourceFiles[i].length();
                } catch (Exception ex) {
                }
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = (int) (copiedBytes / (double) totalBytes * 100);
                handler.sendMessage(msg);

                msg = new Message();
                msg.what = 102;
                // The log line is HTML that CopyProgressHandler renders with Html.fromHtml: the
                // source path and Failed in red, then the exception's message.
                msg.obj = msg.obj = "<font size=\"5\" color=\"RED\">" +
                        this.sourceFiles[i].getAbsolutePath() + "...Failed</font><br>" +
                        e.getLocalizedMessage();
                handler.sendMessage(msg);
                ErrorReporter.report();
            }
        }

        // The closing 100 percent message is sent even when stopping cut the loop short, which
        // lets the handler end the run.
        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = 100;
        handler.sendMessage(msg);
    }

    @Override
    public final void run() {
        try {
            // Leaving the lists unset makes the check below ask the user first.
            collect:
            if (this.owner.active && (this.sourceFiles == null || this.targetFiles == null)) {
                // sources and targets grow in step, one entry each per kept file or folder. They
                // must stay the same length, since copyFiles reads them by a shared index.
                ArrayList sources = new ArrayList();
                ArrayList targets = new ArrayList();
                for (File file : this.selectedFiles) {
                    if (!this.owner.active) {
                        break collect;
                    }
                    try {
                        sources.add(file);
                        File targetFile = new File(targetDir, file.getName());

                        if (file.isDirectory()) {
                            if (targetFile.exists() && targetFile.isDirectory()) {
                                // A folder that is its own target, meaning it is pasted into the
                                // folder it already lives in, is the only folder conflict handled;
                                // any other existing target folder is merged into.
                                if (targetFile.equals(file)) {
                                    if (this.owner.conflictMode == 100) {
                                        break collect;
                                    } else if (this.owner.conflictMode == 102) {
                                        // Skipped: its source leaves the list too, so sources
                                        // and targets stay paired.
                                        sources.remove(sources.size() - 1);
                                        continue;
                                    } else if (this.owner.conflictMode == 103) {
                                        File parent = targetFile.getParentFile();
                                        String newName = targetFile.getName();
                                        // Unlike files, the whole folder name gets the number:
                                        // photos becomes photos_1, then photos_2 if that exists
                                        // too.
                                        int i = 1;
                                        while (targetFile.exists()) {
                                            targetFile = new File(parent, newName + "_" + i++);
                                        }
                                        targets.add(targetFile);
                                    } else {
                                        targets.add(targetFile);
                                    }
                                } else {
                                    targets.add(targetFile);
                                }
                            } else {
                                targets.add(targetFile);
                            }
                            collectFiles(file, targetFile, sources, targets);
                        } else {
                            targets.add(targetFile);
                        }
                    } catch (Exception e) {
                        ErrorReporter.report();
                    } catch (Error e) {
                        ErrorReporter.report();
                    }
                }
                try {
                    // Converted only here, after the whole walk, so the lists stay unset if the
                    // walk was left through break collect.
                    this.sourceFiles = (File[]) sources.toArray(new File[1]);
                    this.targetFiles = (File[]) targets.toArray(new File[1]);
                } catch (Exception ex) {
                    ErrorReporter.report();
                } catch (Error e) {
                    ErrorReporter.report();
                }
            }

            // In ask mode, unset lists or any existing regular file at a target stops the run and
            // prompts with 200, unless the run was stopped. The dialog then starts a new thread with
            // the chosen mode.
            if (this.owner.conflictMode == 100 && this.owner.active) {
                boolean hasConflict = this.sourceFiles == null || this.targetFiles == null;
                if (!hasConflict) {
                    for (File target : this.targetFiles) {
                        hasConflict = hasConflict || (target.exists() && target.isFile());
                        if (hasConflict) {
                            break;
                        }
                    }
                }

                if (hasConflict) {
                    handler.sendEmptyMessage(200);
                    return;
                }
            }

            if (this.owner.active) {
                // Checked before each phase, so a stop during collecting or sizing skips the rest;
                // the closing 100 message is still sent.
                this.totalBytes = computeTotalSize();
            }
            if (this.owner.active) {
                copyFiles();
            }

            Message msg = new Message();
            msg.what = 100;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
