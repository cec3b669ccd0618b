/*
 * Writes small text files into a log folder under the app's files directory, either appending or
 * replacing their content. init only records the folder; each write creates the folder if needed,
 * opens the file, writes UTF-8 bytes and closes it.
 */
package com.jalnodex.HSD.util;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 日志文件：写入应用私有目录下的 log 文件夹
 */
public class AppLogger {

    private static File dir;

    public static void init(Application app) {
        dir = new File(app.getFilesDir(), "log");
    }

    /**
     * Writes text to the named file, appended or in place of its content. Nothing is written
     * before init.
     */
    public static synchronized void write(String fileName, String text, boolean append) {
        if (dir == null) {
            return;
        }
        try {
            dir.mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, fileName), append);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(String fileName, String text, boolean append) {
        write(fileName, text, append);
    }
}
