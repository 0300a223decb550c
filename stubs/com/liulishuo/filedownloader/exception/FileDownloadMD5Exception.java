// Stand-in for a FileDownloader fork class absent from the served 1.7.7: only the members this app calls.
package com.liulishuo.filedownloader.exception;

/** The downloaded file's checksum does not match the expected one; a new try would fetch the same bytes. */
public class FileDownloadMD5Exception extends FileDownloadGiveUpRetryException {
    public FileDownloadMD5Exception(String message) {
        super(message);
    }
}
