/*
 * Runs HTTP requests on AsyncTask background threads and reports each outcome to an
 * IDownloadHandler. Each public entry point builds a Download task, records it in requests so it
 * is held until it finishes, and executes it with a DownloadRequest. doInBackground sends headers
 * and an optional POST body, then copies the response into the task's outStream. onPostExecute
 * passes the result to DownloadFinished, which calls the handler and drops the task.
 * MemoryDownload buffers the response in memory and delivers it as data, while
 * StartDownloadToStream writes into a caller-supplied stream and delivers null data.
 */
package br.com.dalvaro.pomerode.Tools;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    /**
     * Tasks started by this manager that have not finished; the start methods add to it and
     * DownloadFinished removes from it.
     */
    ArrayList<Download> requests;
    public DownloadManager() {
        requests = new ArrayList<>();
    }

    /**
     * Buffers the response in memory and honors the request's own method and body.
     */
    public void StartDownload(DownloadRequest request, IDownloadHandler handler) {
        Download dn = new MemoryDownload();
        dn.responsehandler = handler;
        dn.manager = this;
        requests.add(dn);
        dn.execute(request);
    }

    public void StartDownloadToStream(String url, OutputStream outStream, IDownloadHandler handler) {
        StartDownloadToStream(new DownloadRequest(url), outStream, handler);
    }

    /**
     * The caller owns outStream: it is written and flushed on the background thread but never
     * closed here, and the handler receives null data.
     */
    public void StartDownloadToStream(DownloadRequest request, OutputStream outStream, IDownloadHandler handler) {
        Download dn = new Download();
        dn.responsehandler = handler;
        dn.manager = this;
        dn.outStream = outStream;
        requests.add(dn);
        dn.execute(request);
    }

    /**
     * Sends data as the body of a POST request and delivers the response bytes.
     */
    public void Post(String url, byte[] data, IDownloadHandler handler) {
        Download dn = new MemoryDownload();
        dn.responsehandler = handler;
        dn.manager = this;
        requests.add(dn);
        DownloadRequest dr = new DownloadRequest(url,"POST");
        dr.Data = data;
        dn.execute(dr);
    }

    public void Get(String url, IDownloadHandler handler) {
        Download dn = new MemoryDownload();
        dn.responsehandler = handler;
        dn.manager = this;
        requests.add(dn);
        dn.execute(new DownloadRequest(url));
    }

    /**
     * Runs from onPostExecute; the handler is optional and is called before the task leaves
     * requests.
     */
    private void DownloadFinished(DownloadResult result, IDownloadHandler handler, Download dn) {
        if (handler != null) {
            handler.DownloadCompleted(this, result.data, result.error);
        }
        requests.remove(dn);
    }

    /**
     * error stays null on success, and data is filled only by MemoryDownload.
     */
    private class DownloadResult {
        public byte[] data;
        public Exception error;
    }

    private class Download extends AsyncTask<DownloadRequest, Float, DownloadResult> {
        public OutputStream outStream;
        public IDownloadHandler responsehandler;
        public DownloadManager manager;

        @Override
        protected DownloadResult doInBackground(DownloadRequest... requests) {
            HttpURLConnection urlConnection = null;
            DownloadResult d = new DownloadResult();
            try {
                // Only the first request passed to execute is used.
                DownloadRequest dr = requests[0];
                URL url = new URL(dr.URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (dr.Headers != null) {
                    for(String header : dr.Headers.keySet()) {
                        String val = dr.Headers.get(header);
                        urlConnection.setRequestProperty(header, val);
                    }
                }
                // Set after the caller's headers, so it replaces any Host header they supplied.
                urlConnection.setRequestProperty("Host", url.getHost());
                if (dr.Method != null && dr.Method.equals("POST")) {
                    urlConnection.setDoOutput(true);
                    if (dr.Data != null) {
                        // The body length is fixed up front, so the body streams with a
                        // Content-Length equal to Data.length.
                        urlConnection.setFixedLengthStreamingMode(dr.Data.length);
                        OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                        out.write(dr.Data);
                        out.flush();
                    }
                }
                else if (dr.Method != null) {
                    // Any other non-null method is applied as given; a null method leaves the
                    // connection's default, GET.
                    urlConnection.setRequestMethod(dr.Method);
                }
                // getInputStream throws for failure responses, which lands in error; otherwise the
                // body is copied in 16384-byte chunks until read returns -1.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                byte[] buffer = new byte[16384];
                int l = 0;
                while ((l = in.read(buffer, 0, buffer.length)) != -1) {
                    outStream.write(buffer, 0, l);
                }

                outStream.flush();
            } catch (Exception e) {
                // Any failure, even after part of the body was written, is reported only through
                // error, and bytes already written stay in outStream.
                d.error = e;
            }
            finally {
                // The connection is released whether or not the transfer succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            return d;
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            manager.DownloadFinished(result, responsehandler, this);
        }
    }

    private class MemoryDownload extends Download {
        public MemoryDownload() {
            super();
            // Each task gets its own ByteArrayOutputStream.
            this.outStream = new ByteArrayOutputStream();
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            // The bytes are copied out even when error is set, so a failed request can still
            // deliver partial or empty data.
            result.data = ((ByteArrayOutputStream)outStream).toByteArray();
            super.onPostExecute(result);
        }
    }


    /**
     * Non-static inner class, so creating one outside DownloadManager needs an enclosing manager
     * instance; Headers is never null, and a null Method means the default GET.
     */
    public class DownloadRequest {
        private String URL;
        private Map<String, String> Headers;
        private String Method;
        byte[] Data;

        public DownloadRequest(String url) {
            URL = url;
            Headers = new HashMap<>();
        }
        public DownloadRequest(String url, String method) {
            URL = url;
            Method = method;
            Headers = new HashMap<>();
        }

        /**
         * Shorthand for a POST that carries content as its body.
         */
        public DownloadRequest(String url, byte[] content) {
            URL = url;
            Method = "POST";
            Data = content;
            Headers = new HashMap<>();
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getMethod() {
            return Method;
        }

        public void setMethod(String method) {
            this.Method = method;
        }

        public byte[] getRequestBody() {
            return Data;
        }

        public void setRequestBody(byte[] data) { Data = data; }

        public void setHeader(String header, String value) { Headers.put(header, value); }

        public void removeHeader(String header) {
            if (Headers.containsKey(header)) {
                Headers.remove(header);
            }
        }
    }

    /**
     * data is null for stream downloads and error is null on success; the call comes on the main
     * thread through onPostExecute.
     */
    public interface IDownloadHandler {
        public void DownloadCompleted(DownloadManager manager, byte[] data, Exception error);
    }
}
