/*
 * Writes a file with a ".bak" sibling so a failed write can be rolled back. startWrite moves the
 * current file aside and opens a fresh stream. The caller then ends with finishWrite, which syncs,
 * closes and deletes the backup, or with failWrite, which syncs, closes, deletes the partly
 * written file and renames the backup back.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AtomicFileWriter {
    public final File backupFile;
    public final File file;

    public AtomicFileWriter(File file) {
        this.file = file;
        this.backupFile = new File(file.getPath() + ".bak");
    }

    public final void deleteFiles() {
        this.file.delete();
        this.backupFile.delete();
    }

    // Restores the backup in place of the partly written file
    public final void failWrite(FileOutputStream fileOutputStream) {
        // A null stream skips all restoring, so the backup stays where it is.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.getFD().sync();
            } catch (IOException e) {
            }
            try {
                fileOutputStream.close();
                this.file.delete();
                // The result of the rename is ignored, so a failed restore is not reported.
                this.backupFile.renameTo(this.file);
            } catch (IOException e2) {
            }
        }
    }

    // Commits the write by dropping the backup
    public final void finishWrite(FileOutputStream fileOutputStream) {
        try {
            fileOutputStream.getFD().sync();
        } catch (IOException e) {
        }
        try {
            fileOutputStream.close();
            // The backup is deleted only after close succeeds; if close throws, the backup stays
            // on disk.
            this.backupFile.delete();
        } catch (IOException e2) {
        }
    }

    public final FileOutputStream startWrite() throws IOException {
        if (this.file.exists()) {
            // An existing backup is kept instead of the current file, which is deleted.
            if (!this.backupFile.exists()) {
                this.file.renameTo(this.backupFile);
            } else {
                this.file.delete();
            }
        }
        try {
            return new FileOutputStream(this.file);
        } catch (FileNotFoundException e) {
            // mkdirs returns false when the directories already exist, which also leads to the
            // directory error below.
            if (this.file.getParentFile().mkdirs()) {
                try {
                    return new FileOutputStream(this.file);
                } catch (FileNotFoundException e2) {
                    throw new IOException("Couldn't create " + this.file);
                }
            }
            throw new IOException("Couldn't create directory " + this.file);
        }
    }
}
