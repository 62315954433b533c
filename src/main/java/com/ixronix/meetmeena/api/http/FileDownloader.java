/*
 * Streams a remote file to a local path on an AsyncTask worker and reports progress, completion or
 * cancellation to an optional DownloadListener on the main thread. Callers set the URLs with
 * setData, and optionally the listener, before calling execute, because doInBackground reads those
 * fields. The open connection is kept in a field so that onCancelled, which runs on the main
 * thread, can disconnect it while the worker is still reading.
 */
package com.ixronix.meetmeena.api.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.ixronix.meetmeena.listener.DownloadListener;
import com.ixronix.meetmeena.utility.AppUtility;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a local file path off the main thread. A partial wake lock is held from
 * onPreExecute until onPostExecute or onCancelled. The result is true only when the whole stream
 * was written.
 */
public class FileDownloader extends AsyncTask<Void, Integer, Boolean> {

    private Context mContext;
    /**
     * Written on the worker thread in downloadFile and read by onCancelled on the main thread.
     */
    private HttpURLConnection httpConnection;
    private DownloadListener downloadListener;
    private String urlToDownload;
    private String urlToSave;
    private PowerManager.WakeLock wakeLock;

    public FileDownloader(Context context) {
        this.mContext = context;
    }

    /**
     * Must be called before execute; any exception from a bad or null URL or save path is caught
     * in downloadFile and ends as a false result.
     */
    public void setData(String urlToDownload, String urlToSave) {
        this.urlToDownload = urlToDownload;
        this.urlToSave = urlToSave;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * cancel(true) also interrupts the worker thread, and AsyncTask then calls onCancelled instead
     * of onPostExecute.
     */
    public void cancelDownload() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //keepDeviceAlive
        keepDeviceAlive();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        //downloading file
        return downloadFile(urlToDownload, urlToSave);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The listener is optional, so progress is only logged when none is set.
        if(downloadListener != null) {
            downloadListener.onProgress(values[0]);
        }
        Log.e("Downloading magazine", "Progress: "+values[0]+"%");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        //release device
        releaseDevice();
        if(downloadListener != null) {
            downloadListener.onDownloadCompleted(result);
        }
    }

    /**
     * Disconnecting here lets a blocking read in doInBackground end. Listeners get
     * onDownloadCancel rather than onDownloadCompleted after a cancel, and the device is released
     * here instead.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        releaseDevice();
        if (httpConnection != null) {
            httpConnection.disconnect();
        }
        if(downloadListener != null) {
            downloadListener.onDownloadCancel(true);
        }
    }

    private boolean downloadFile(String urlToDownload, String urlToSave) {
        //connection state
        if (AppUtility.isNetworkAvailable(mContext)) {
            try {
                URL url = new URL(urlToDownload);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.connect();

                //get file length
                int lengthOfFile = httpConnection.getContentLength();

                //download the file
                InputStream input = new BufferedInputStream(httpConnection.getInputStream());
                OutputStream output = new FileOutputStream(urlToSave);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                int preProgress = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // progress is only known when the server reports the length
                    if (lengthOfFile > 0) {
                        // The multiplication is done in long, so large files do not overflow int;
                        // for example, 512000 bytes of 1024000 gives 51200000 / 1024000 = 50.
                        int currentProgress = (int) (total * 100 / lengthOfFile);
                        // Publishes once per whole-percent change rather than once per 1024-byte
                        // chunk, and the initial -1 makes sure the first value is sent.
                        if(preProgress != currentProgress) {
                            publishProgress(currentProgress);
                            preProgress = currentProgress;
                        }
                    }
                }

                output.flush();
                output.close();
                input.close();
                httpConnection.disconnect();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the download is not attempted and the task reports false.
            return false;
        }

        // Reached only when an exception was caught inside the try block.
        return false;
    }

    private void keepDeviceAlive() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if(powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BaseNetwork");
        }
        // The 10-minute timeout (600000 ms) lets the lock lapse by itself if it is never released.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    private void releaseDevice() {
        // wakeLock stays null when no PowerManager was returned, so this check avoids releasing a
        // lock that was never created.
        if(wakeLock != null) {
            wakeLock.release();
        }
    }
}
