/*
 * Catches exceptions that no thread handled, logs them, writes each to a timestamped file under
 * the app's files/crash folder, then passes the exception on to the handler that was the default
 * before. init must run before the caller installs this handler as the default, or no earlier
 * handler is remembered and the process is killed instead.
 */
package cn.branolor.app.helpers;

import android.content.Context;
import android.os.Build;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入 files/crash/ 下的日志文件，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 记下原来的默认处理器；由调用方把本处理器设为默认
     */
    public void init(Context context) {
        // Keeps the application context where there is one, so the handler does not hold an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If this handler is already the default, the handler remembered earlier is kept, so it
        // never hands the exception to itself.
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable ignore) {
            // 记录失败也不能影响后面的默认处理
        }
        // Without a remembered handler the process ends itself with exit status 1.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        Logger.e(ex, "uncaught exception in " + thread.getName());
        // Before init there is no context, so the exception is only logged.
        if (mContext == null) {
            return;
        }
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder cannot be made, no file is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Second resolution: a second crash in the same second gets the same file name, and
        // FileWriter replaces that file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
        try {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            ex.printStackTrace(writer);
        } finally {
            // Closed in finally so the file is flushed even when printing fails; an IOException
            // from opening the file reaches the catch in uncaughtException.
            writer.close();
        }
    }
}
