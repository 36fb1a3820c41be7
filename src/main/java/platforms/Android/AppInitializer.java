package platforms.Android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The record store: named byte records kept as files in the app's private storage, under
 * records/. A record is replaced by writing a temporary file and renaming it over the old one, so
 * a write that fails leaves the previous record as it was.
 */
public final class AppInitializer {
    /**
     * Null until init runs; any record call before that throws NullPointerException in recordDir.
     */
    private static Context context = null;

    private AppInitializer() {
    }

    /**
     * Keeps the context whose private storage holds the records. Called once from onCreate before
     * any record is read.
     */
    public static void init(SolonGame game) {
        context = game;
    }

    /**
     * Creates records/ on first use, so callers never have to.
     */
    private static File recordDir() {
        File dir = new File(context.getFilesDir(), "records");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return the bytes of the record, or null when there is no such record
     */
    public static byte[] readRecord(String name) throws IOException {
        File file = new File(recordDir(), name);
        // A missing file, or a directory with that name, reads as no record.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            // The whole record is held in memory; the buffer size only sets how much each read
            // takes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the record with data. The bytes go to a temporary file first, which is flushed to
     * the device and then renamed over the record.
     */
    public static void writeRecord(String name, byte[] data) throws IOException {
        File dir = recordDir();
        File file = new File(dir, name);
        // The temporary file sits in the same directory as the record, so the rename stays within
        // one directory.
        File temp = new File(dir, name + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
            out.flush();
            // Forces the bytes onto the device before the rename, so the record is not replaced by
            // a file whose bytes are not yet stored.
            out.getFD().sync();
        } catch (IOException e) {
            out.close();
            temp.delete();
            throw e;
        }
        out.close();
        // If the rename fails, the old record is kept and the temporary file is removed.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot replace record " + name);
        }
    }

    /**
     * Removes the record; an absent record is not an error.
     */
    public static void deleteRecord(String name) {
        // The result of delete is ignored, so a missing record passes silently.
        new File(recordDir(), name).delete();
    }
}
