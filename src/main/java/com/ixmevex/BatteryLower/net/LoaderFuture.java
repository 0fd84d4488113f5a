/*
 * Wraps a DownloadTask in a FutureTask with a null result, so TaskExecutor can run it and
 * DownloadTask.cancel can interrupt it.
 */
package com.ixmevex.BatteryLower.net;

import java.util.concurrent.FutureTask;

final class LoaderFuture extends FutureTask {
    private final DownloadTask task;

    LoaderFuture(final DownloadTask downloadTask) {
        super(downloadTask, null);
        task = downloadTask;

    }

    /**
     * Retrieves the DownloadTask associated with this load.
     */
    final DownloadTask getTask() {
        return task;
    }
}
