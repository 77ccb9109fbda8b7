/*
 * Stand-in for the remote log service the SDK's AsyncLoggingWorker sends to: a plain TCP listener on
 * loopback that appends every line it receives to a file (emptied when the sink starts).
 */
package com.pelnenix.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

final class LogSink {

    private final File file;
    private final ServerSocket socket;
    private final Writer writer;
    private final Thread acceptor;

    LogSink(int port, File file) throws IOException {
        this.file = file;
        File dir = file.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = daemon(this::accept, "log-sink");
    }

    File file() {
        return file;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                daemon(() -> read(client), "log-sink-client");
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void read(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                synchronized (this) {
                    writer.write(line);
                    writer.write('\n');
                    writer.flush();
                    notifyAll();
                }
            }
        } catch (IOException dropped) {
            // the client went away
        }
    }

    synchronized List<String> lines() throws IOException {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    synchronized boolean await(String text, long timeoutMs) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (String line : lines()) {
                if (line.contains(text)) {
                    return true;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }

    void close() {
        try {
            socket.close();
            // the port is released only once the blocked accept has returned, so a restart can bind it
            acceptor.join();
            synchronized (this) {
                writer.close();
            }
        } catch (IOException | InterruptedException ignored) {
            // already closed
        }
    }

    private static Thread daemon(Runnable run, String name) {
        Thread t = new Thread(run, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
