/*
 * Keeps a process-wide cache that maps each URL to a downloaded file in the app cache directory
 * and hands that file to callers through CachierDelegate. Initialize must run before
 * getDefaultCachier returns a usable instance. FileForUrl serves a recorded file that still exists
 * immediately. Otherwise it joins or starts one download per URL and collects every waiting
 * handler in a CachierData entry, which FileDownloaded notifies once the file is complete.
 * FileForUrl, FileDownloaded and CleanCache lock on files, and that lock guards both maps.
 */
package br.com.dalvaro.pomerode.Tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Cachier {
    static Cachier DefaultCachier;
    Context context;
    DownloadManager dm;
    Map<String, String> files = new HashMap<>();
    Map<String, CachierData> delegates = new HashMap<>();

    public static void Initialize(Context context) {
        DefaultCachier = new Cachier(context);
    }

    public static Cachier getDefaultCachier() {
        return DefaultCachier;
    }

    private Cachier(Context context) {
        this.context = context;
    }

    /**
     * Return URL Local File or null
     * @param url
     * @return
     */
    public String LocalFile(String url) {
        // Returns the recorded path without checking that the file still exists; FileForUrl is the
        // method that checks.
        if (files.containsKey(url)) {
            return files.get(url);
        }
        return null;
    }

    /**
     * Call handler with local file. If the file isn't in cache, the file will be saved by the next time.
     * @param url
     * @param handler
     */
    public void FileForUrl(final String url, CachierDelegate handler) {
        // The lock is held across the whole lookup-or-start step, so two calls for the same URL
        // cannot both start a download, and the handler is in the list before FileDownloaded,
        // which takes the same lock, can run.
        synchronized (files) {
            if (files.containsKey(url)) {
                File out = new File(files.get(url));
                if (out.exists()) {
                    // A cache hit calls the handler synchronously, while the lock is still held.
                    handler.CachierFile(this, out, url);
                    return;
                }
                else {
                    // The file was deleted outside the cache, so its entry is dropped and the URL
                    // is downloaded again below.
                    files.remove(url);
                }
            }

            CachierData cd;
            // A download already pending for this URL is joined rather than started again.
            if (delegates.containsKey(url)) {
                cd = delegates.get(url);
            }
            else {
                cd = new CachierData();
                cd.Connection = new DownloadManager();
                delegates.put(url, cd);
                try {
                    // Each download gets its own uniquely named temp file, so different URLs never
                    // share a file.
                    final File tempFile = File.createTempFile("cfl","",context.getCacheDir());
                    final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                    cd.Connection.StartDownloadToStream(url, bos, new DownloadManager.IDownloadHandler() {
                        @Override
                        public void DownloadCompleted(DownloadManager downloadManager, byte[] data, Exception erro) {
                            try {
                                // Closed here because DownloadManager only flushes the stream it
                                // writes to.
                                bos.close();
                                // The file is recorded only on success. On error the waiting
                                // handlers are not called, and the URL is forgotten so that the
                                // next request downloads it again.
                                if (erro == null) {
                                FileDownloaded(url, tempFile);
                                } else {
                                    synchronized (files) { delegates.remove(url); }
                                }
                            } catch (Exception e) { }
                        }
                    });
                } catch (Exception e) {
                    // Setup failed before any download started, so the pending entry is removed
                    // and a later call starts over.
                    delegates.remove(url);
                }
            }
            // delegate will be called when cache finish.
            cd.Delegates.add(handler);
        }
    }

    /**
     * Deletes every recorded file and forgets the paths; pending downloads in delegates are left
     * alone and still record their files when they finish.
     */
    public void CleanCache() {
        synchronized (files) {
            for (String str : files.keySet()) {
                File f = new File(files.get(str));
                f.delete();
            }
            files.clear();
        }
    }

    void FileDownloaded(String url, File file) {
        synchronized (files) {
            try {
                // The path is recorded before the handlers run, so a handler calling LocalFile
                // already sees it.
                files.put(url, file.getPath());

                CachierData cd = delegates.get(url);
                if (cd != null) {
                    for (CachierDelegate d : cd.Delegates) {
                        d.CachierFile(this, file, url);
                    }
                }
                delegates.remove(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the buffer from file.length(), cast to int, and returns null if opening or reading
     * throws.
     */
    static byte[] ReadFile(File file) {
        byte[] data = new byte[(int) file.length()];
        try {
            BufferedInputStream bfs = new BufferedInputStream(new FileInputStream(file));
            bfs.read(data, 0, data.length);
            bfs.close();
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Pending state for one URL: every handler waiting on it and the manager running its download.
     */
    private class CachierData {
        public ArrayList<CachierDelegate> Delegates = new ArrayList<>();
        public DownloadManager Connection;
    }
}
