/*
 * Checks Cachier and SoapResponseReader. The Cachier tests ask for a photo URL through FileForUrl,
 * with callbacks that collect the files they are given. They then look at delegates, LocalFile and
 * CleanCache to see when a download happens, when the disk copy is reused, and what a failed
 * download leaves behind. The SOAP test gives getResult a small envelope and a string that is not
 * XML.
 */
package br.com.dalvaro.pomerode.Tools;

import static org.junit.Assert.*;

import br.com.dalvaro.pomerode.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolsTest extends AppTestCase {

    static final String PHOTO = "http://api.tourism-app.example/Fotos/Foto.ashx?Id=4";

    @Test
    public void cachierDownloadsAUrlOnceAndServesItFromDisk() throws Exception {
        Cachier cachier = Cachier.getDefaultCachier();
        List<File> got = new ArrayList<>();
        cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
        cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
        // Two requests made before the first download ends share one pending entry in delegates,
        // and both callbacks later receive the same file.
        assertEquals(1, cachier.delegates.size());
        waitFor(() -> got.size() == 2);
        assertEquals(got.get(0), got.get(1));
        assertEquals(got.get(0).getPath(), cachier.LocalFile(PHOTO));
        // The cached file matches the length of the photo file under stubs/server/photos.
        assertEquals(new File("stubs/server/photos/4.png").length(), got.get(0).length());

        // Served at once while the file is there; fetched again once it is gone.
        cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
        // The count is three without waiting: two files came from the download and one came from
        // the disk copy.
        assertEquals(3, got.size());
        got.get(0).delete();
        cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
        // Right after the call the count is still 3, so a deleted file is not handed out. The
        // fourth file arrives only after a new download.
        assertEquals(3, got.size());
        waitFor(() -> got.size() == 4);
        assertTrue(got.get(3).exists());

        cachier.CleanCache();
        // CleanCache both forgets the URL and deletes the file from disk.
        assertNull(cachier.LocalFile(PHOTO));
        assertFalse(got.get(3).exists());
    }

    @Test
    public void cachierRecordsNoFailedDownload() throws Exception {
        Cachier cachier = Cachier.getDefaultCachier();
        String missing = "http://api.tourism-app.example/Fotos/Foto.ashx?Id=99";
        List<File> got = new ArrayList<>();
        cachier.FileForUrl(missing, (c, file, url) -> got.add(file));
        // A missing photo never calls back. The sleep gives the failed download time to end before
        // the test checks that nothing arrived.
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(got.isEmpty());
        assertNull(cachier.LocalFile(missing));

        // A failed download is forgotten: the next request for its URL downloads it again.
        serverDown(true);
        try {
            cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
            // An empty delegates shows that the failed download has ended. serverDown is reset in
            // finally, so the server comes back even if this wait fails.
            waitFor(() -> cachier.delegates.isEmpty());
        } finally {
            serverDown(false);
        }
        cachier.FileForUrl(PHOTO, (c, file, url) -> got.add(file));
        waitFor(() -> got.size() == 1);
        assertEquals(cachier.LocalFile(PHOTO), got.get(0).getPath());
    }

    @Test
    public void soapResultIsTheResponsesFirstValue() {
        // The result is the text of the envelope's innermost value, here 42 from LoginResult.
        assertEquals("42", SoapResponseReader.getResult("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"x\"><s:Body>"
                + "<LoginResponse><LoginResult>42</LoginResult></LoginResponse></s:Body></s:Envelope>"));
        // Input that is not XML gives null instead of an exception.
        assertNull(SoapResponseReader.getResult("not xml"));
    }
}
