// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory: makes data sources that read a URL with
// HttpURLConnection, sending the user agent and a Range header for reads past the start. Not the
// real library.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private static final int TIMEOUT_MILLIS = 8000;

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream input;

            @Override
            public long open(Uri uri, long position) throws IOException {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestProperty("User-Agent", userAgent);
                if (position > 0) {
                    connection.setRequestProperty("Range", "bytes=" + position + "-");
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    close();
                    // Here a response outside 200 to 299 gives a plain IOException; the real
                    // DefaultHttpDataSource throws its InvalidResponseCodeException, which carries
                    // the code.
                    throw new IOException("Response code " + code + " for " + uri);
                }
                input = connection.getInputStream();
                long length = connection.getContentLengthLong();
                // A server that ignores the Range header sends the whole body: skip to position.
                if (code == HttpURLConnection.HTTP_OK && position > 0) {
                    for (long left = position; left > 0; ) {
                        long skipped = input.skip(left);
                        if (skipped <= 0) {
                            if (input.read() < 0) throw new IOException("Position " + position + " past end of " + uri);
                            skipped = 1;
                        }
                        left -= skipped;
                    }
                    if (length >= 0) length = Math.max(0, length - position);
                }
                return length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return input.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                try {
                    if (input != null) input.close();
                } finally {
                    input = null;
                    if (connection != null) connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
