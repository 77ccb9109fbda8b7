package com.pelnenix.sdk.log;

import android.content.Context;

import com.pelnenix.sdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps a timestamped record of events that must stay readable on the device (e.g. the push
 * registration steps) in a file in the app's files folder. When
 * the file grows past MAX_SIZE, it is moved to a ".old" file and a new one is started.
 */
@Singleton
public class ExplicitLogger {

    static final String FILE_NAME = "explicit_log.txt";
    private static final long MAX_SIZE = 256 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    private final File file;
    private final TimeUtils timeUtils;

    @Inject
    public ExplicitLogger(Context context, TimeUtils timeUtils) {
        this.file = new File(context.getFilesDir(), FILE_NAME);
        this.timeUtils = timeUtils;
    }

    public void i(String message) {
        write("I", message);
    }

    public void e(String message) {
        write("E", message);
    }

    private synchronized void write(String level, String message) {
        if (file.length() > MAX_SIZE) {
            File old = new File(file.getPath() + ".old");
            old.delete();
            file.renameTo(old);
        }
        String timestamp = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(new Date(timeUtils.getCurrentTimeInMillis()));
        String line = timestamp + " " + level + " " + message + "\n";
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(line.getBytes(UTF8));
        } catch (IOException e) {
            Logger.w("failed writing the explicit log: %s", e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
