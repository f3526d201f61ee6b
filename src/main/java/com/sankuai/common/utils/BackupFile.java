/*
 * Writes a file with a ".bak" side copy. startWrite moves the existing file aside as the backup
 * and opens a new stream on the original path. The caller then passes that stream to commitWrite,
 * which syncs, closes and drops the backup, or to finishWrite, which syncs, closes, deletes the
 * new file and renames the backup back.
 */
package com.sankuai.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class BackupFile {

    public final File file;
    public final File backupFile;

    public BackupFile(File file) {
        this.file = file;
        // The backup sits next to the file with ".bak" appended, e.g. data.json pairs with
        // data.json.bak.
        backupFile = new File(file.getPath() + ".bak");
    }

    /**
     * Delete results are ignored, so a file that cannot be removed is left without any error.
     */
    public final void delete() {
        file.delete();
        backupFile.delete();
    }


    // Keeps the current file as backup (unless one exists) and opens a new stream on the file.
    public final FileOutputStream startWrite()throws IOException {
        // An existing backup is kept and the current file deleted instead, so the backup stays the
        // copy from before the first unfinished write.
        if (file.exists()) {
            if (!backupFile.exists()) {
                if (!file.renameTo(backupFile)) {
                    Objects.toString(file);
                    Objects.toString(backupFile);
                }
            } else {
                file.delete();
            }
        }
        FileOutputStream fileoutputstream;
        try {
            fileoutputstream = new FileOutputStream(file);
        } catch (FileNotFoundException filenotfoundexception) {
            // A failed open is retried once after creating the parent directories; if mkdirs
            // reports false, an IOException is thrown instead.
            if (!file.getParentFile().mkdirs())
                throw new IOException("Couldn't create directory " + file);
            try {
                fileoutputstream = new FileOutputStream(file);
            } catch (FileNotFoundException filenotfoundexception1) {
                throw new IOException("Couldn't create " + file);
            }
        }
        return fileoutputstream;
    }


    // Closes the stream, drops the written file and puts the backup back in its place.
    public final void finishWrite(FileOutputStream fileoutputstream) {
        if (fileoutputstream != null) {
            try {
                // A failed sync is ignored so that close and restore still run.
                fileoutputstream.getFD().sync();
            } catch (IOException ioexception) {
            }
            try {
                fileoutputstream.close();
                // The delete and rename run only after a successful close; if close throws, the
                // new file stays in place.
                file.delete();
                backupFile.renameTo(file);
            } catch (IOException ioexception1) {
            }
        }
    }

    public final void commitWrite(FileOutputStream fileoutputstream) {
        try {
            fileoutputstream.getFD().sync();
        } catch (IOException ioexception) {
        }
        try {
            fileoutputstream.close();
            // The backup is removed only after a successful close, so a failed close leaves it for
            // a later restore.
            backupFile.delete();
        } catch (IOException ioexception1) {
        }
    }

}
