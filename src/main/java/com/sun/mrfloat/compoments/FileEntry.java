/*
 * Plain holder for one file's name, MIME type, path and last-modified time, with no behaviour of
 * its own.
 */
package com.sun.mrfloat.compoments;

final class FileEntry {
    String name, mimeType, path;
    long lastModified;
}
