package com.pelnenix.sdk.log.logentries.logger;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.pelnenix.sdk.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends queued log lines, one per line and prefixed by the account token, to the remote log sink on
 * a background thread. The sink's host, port and TLS support are settings (res/values/settings.xml).
 * A line that can't be sent is retried with a growing delay, so none is lost while the sink is down;
 * when the queue is full, new lines are dropped.
 */
public class AsyncLoggingWorker {

    private static final String TAG = "AsyncLoggingWorker";
    private static final int QUEUE_SIZE = 32768;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long MAX_RETRY_DELAY_MS = 10000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(QUEUE_SIZE);
    private final String token;
    private final String host;
    private final int port;
    private final boolean useSsl;
    private Socket socket;
    private OutputStream out;

    public AsyncLoggingWorker(Context context, boolean useSsl, String token) {
        Resources res = context.getResources();
        this.token = token;
        this.host = res.getString(R.string.log_sink_host);
        this.port = res.getInteger(R.integer.log_sink_port);
        this.useSsl = useSsl && res.getBoolean(R.bool.log_sink_ssl);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public void addLineToQueue(String line) {
        if (!queue.offer(line)) {
            Log.w(TAG, "log queue is full, dropping a line");
        }
    }

    private void sendLoop() {
        try {
            while (true) {
                // Embedded line breaks would split one report into several sink lines.
                String line = token + " " + queue.take().replace('\n', ' ').replace('\r', ' ') + "\n";
                long delay = 250;
                while (!send(line)) {
                    Thread.sleep(delay);
                    delay = Math.min(delay * 2, MAX_RETRY_DELAY_MS);
                }
            }
        } catch (InterruptedException e) {
            closeConnection();
        }
    }

    private boolean send(String line) {
        try {
            if (socket == null) {
                openConnection();
            }
            out.write(line.getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "failed sending to the log sink " + host + ":" + port + ": " + e.getMessage());
            closeConnection();
            return false;
        }
    }

    private void openConnection() throws IOException {
        Socket s = useSsl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            out = s.getOutputStream();
            socket = s;
        } catch (IOException e) {
            s.close();
            throw e;
        }
    }

    private void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }
}
