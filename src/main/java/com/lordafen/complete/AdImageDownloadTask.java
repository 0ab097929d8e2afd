/*
 * Downloads one banner ad's image to the item's local path on a background thread, and hands the
 * item to the callback with tag "ntdb" only when the whole announced body arrived. onPreExecute
 * runs first on the main thread: it stores the active network's extra info in apn, or cancels the
 * task when no network is active, so AsyncTask calls onCancelled instead of onPostExecute.
 * doInBackground runs downloadFile. onPostExecute checks its Boolean result before calling back,
 * so a failed or short download produces no callback.
 */
package com.lordafen.complete;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AppUtils;
import unnamed.Callback;

final class AdImageDownloadTask extends AsyncTask {
    private AdItem item;
    private Context context;
    /**
     * Extra info of the active network, read in onPreExecute on the main thread before the
     * background download reads it.
     */
    private String apn;
    private Callback callback;
    /**
     * Ends the copy loop when true; downloadFile sets it to false at its start and back to true in
     * its finally block.
     */
    private boolean cancelled;

    public AdImageDownloadTask(Context context, Callback callback, AdItem item) {
        this.context = context;
        this.callback = callback;
        this.item = item;
    }

    /**
     * Streams the response into a RandomAccessFile sized to Content-Length, counting contentLength
     * down by each chunk. It returns true only when a file was opened and the count reached
     * exactly zero. Example: Content-Length 3000 read as 1024 + 1024 + 952 leaves 0, so true. If
     * the loop stops after 2048 bytes, 952 remain, so false. Without the header, contentLength
     * starts at 0, and a 500-byte body ends at -500, so false.
     */
    private Boolean downloadFile() {
        RandomAccessFile outputStream = null;
        InputStream inputStream = null;
        long contentLength = 0;
        boolean ret = false;
        cancelled = false;
        AppUtils.log(this, "download url[" + item.imageUrl + "]");
        HttpGet get = null;
        DefaultHttpClient httpclient = null;

        try {
            httpclient = new DefaultHttpClient();
            URI uri = URI.create(item.imageUrl);
            get = new HttpGet(uri);
            HttpResponse res = null;
            // on matching access points the request goes through the system proxy
            if (apn != null && apn.contains(new String(new byte[]{}))) {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                // Both a host and a port other than -1 are needed before routing through the
                // proxy; otherwise the request goes out directly.
                if (host != null && port != -1) {
                    HttpHost proxy = new HttpHost(host, port, "http");
                    // With a proxy set, the request targets an explicit host so the client sends
                    // it via DEFAULT_PROXY; a url without a port gives -1 here, which HttpHost
                    // takes as the scheme's default port.
                    HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), "http");
                    httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    res = httpclient.execute(target, get);
                } else {
                    res = httpclient.execute(get);
                }
            } else {
                res = httpclient.execute(get);
            }

            if (res != null) {
                int httpStatusCode = res.getStatusLine().getStatusCode();

                // 200 and 206 both count as success; any other status skips the file entirely,
                // leaving outputStream null and the result false.
                if (httpStatusCode == HttpStatus.SC_OK || httpStatusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                    Header[] headerContentlength = res.getHeaders("Content-Length");

                    if (headerContentlength.length > 0) {
                        // A header that is not a number, or exceeds the int range, throws here and
                        // is caught before any file is opened, so the result is false.
                        contentLength = Integer.parseInt(headerContentlength[0].getValue());
                    }

                    inputStream = res.getEntity().getContent();

                    outputStream = new RandomAccessFile(item.localPath, "");
                    // Sizing the file to the announced length and seeking to 0 makes the write
                    // start at the beginning, over anything an earlier download left.
                    outputStream.setLength(contentLength);
                    outputStream.seek(0);
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];

                    // The loop also stops when AppUtils.isNetworkAvailable() turns false or
                    // cancelled is set, which leaves contentLength above zero and so the result
                    // false.
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0
                            && AppUtils.isNetworkAvailable()
                            && !cancelled) {
                        outputStream.write(buffer, 0, bytesRead);
                        contentLength -= bytesRead;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // This is AsyncTask's onCancelled hook, which this class does not override, called
            // directly; it does not cancel the task, so onPostExecute still runs with the result.
            onCancelled();
        } finally {
            cancelled = true;
            if (get != null) {
                // Aborting the request and shutting down the connection manager in finally
                // releases the connection whether the copy succeeded or threw.
                get.abort();
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex2) {
                }
            }
        }

        // success when the answer was written to the file and no announced bytes are left unread
        if (outputStream != null && contentLength == 0) {
            ret = true;
        }
        return ret;
    }

    @Override
    protected final Object doInBackground(Object[] ps) {
        return downloadFile();
    }

    @Override
    protected final void onPostExecute(Object aBoolean) {
        super.onPostExecute(aBoolean);
        // The result is the Boolean from downloadFile; only true reaches the callback, together
        // with the item.
        if (((Boolean) aBoolean).booleanValue()) {
            callback.invoke(item, "ntdb");
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            apn = info.getExtraInfo();
        } else {
            cancel(true);
        }
    }
}
