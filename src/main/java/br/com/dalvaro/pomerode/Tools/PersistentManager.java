/*
 * Static helpers that resolve names under the app's files and cache directories and read or write
 * whole files as byte arrays. Initialize must run first, because DocumentFile and CacheFile read
 * the static context.
 */
package br.com.dalvaro.pomerode.Tools;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersistentManager {
    static Context context;

    public static void Initialize(Context ctx) {
        context = ctx;
    }

    public static File DocumentFile(String resource) {
        return new File(context.getFilesDir(), resource);
    }

    public static File CacheFile(String resource) {
        return new File(context.getCacheDir(), resource);
    }

    public static void WriteToFile(File file, byte[] content) throws IOException {
        // Creates or truncates the file, and the stream is closed even when the write throws.
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(content);
        } finally {
            fo.close();
        }
    }

    public static byte[] ReadFromFile(File file) throws IOException {
        // The buffer is sized from file.length() cast to int, and readFully throws EOFException if
        // fewer bytes can be read.
        byte[] output = new byte[(int)file.length()];
        FileInputStream fio = new FileInputStream(file);
        try {
            new DataInputStream(fio).readFully(output);
        } finally {
            fio.close();
        }
        return output;
    }
}
