/*
 * Callback contract reporting download progress as an int, plus separate cancel and completion
 * flags.
 */
package com.ixronix.meetmeena.listener;

public interface DownloadListener {
    void onProgress(int progress);

    void onDownloadCancel(boolean isCancel);

    void onDownloadCompleted(boolean isCompleted);
}
