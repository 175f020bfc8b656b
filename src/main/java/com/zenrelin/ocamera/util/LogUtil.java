/*
 * Routes log messages by type to Logcat. For the error, business and network types it also writes
 * each message to its own text file under LOG_FOLDER on a new OcameraThread. Every public method
 * goes through writeLog, which does nothing when IS_SHOW is false, and tags carry a timestamp to
 * the second.
 */
package com.zenrelin.ocamera.util;

import android.os.Environment;
import android.util.Log;

import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.OcameraThread;

public class LogUtil {

    public static final Boolean IS_SHOW = false;  // 发布版本最终为false 用于显示打印的log和写log文件

    public static final String TAG = "ocamera";

    public static final int ERROR = 250; // e
    public static final int MSG = 251; // v
    public static final int BUSINESS = 252; // i
    public static final int NET = 253; // i
    public static final int WEB = 254; // d

    /**
     * The folder path is built when the class loads, so App.getInstance() must already return the
     * application before any LogUtil call.
     */
    private static final String LOG_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Android/Data/" + App.getInstance().getPackageName() + "/Log";

    public static void log(String msg) {
        writeLog(MSG, msg);
    }

    public static void log(String msg, Exception e) {
        writeLog(MSG, msg + "\n" + StringUtil.getExceptionInfo(e));
    }

    public static void logBusiness(String msg) {
        writeLog(BUSINESS, msg);
    }

    public static void logNet(String msg) {
        writeLog(NET, msg);
    }

    public static void logError(String errorMsg) {
        // The message is wrapped in a RuntimeException so that a stack trace taken at this call
        // goes into the log.
        logError("", new RuntimeException(errorMsg));
    }

    public static void logError(String tag, Throwable exception) {
        writeLog(ERROR, tag + "\n" + StringUtil.getExceptionInfo(exception));
    }

    private static void writeLog(int type, String msg) {
        // A null message is logged as an empty string, which printNetLog also needs because it
        // calls trim.
        if (msg == null) {
            msg= "";
        }
        // While IS_SHOW is false, no message is printed or written to file.
        if(IS_SHOW) {
            switch (type) {
                case MSG:
                    Log.v(getLogTag(), msg);
                    break;
                case WEB:
                    Log.d(getLogTag() + " - WEB", msg);
                    break;
                case ERROR:
                    String errorTag = getLogTag() + " - ERROR";
                    Log.e(errorTag, msg);
                    writeErrorLogToFile(errorTag + "\n" +msg);
                    break;
                case BUSINESS:
                    String businessTag = getLogTag() + " - BUSINESS";
                    Log.i(businessTag, msg);
                    writeBusinessLogToFile(businessTag + "\n" + msg);
                    break;
                case NET:
                    String netTag = getLogTag() + " - NET";
                    printNetLog(netTag, msg);
                    writeNetLogToFile(netTag + "\n" + msg);
                    break;
                default:
                    break;
            }
        }
    }

    private static String getLogTag() {
        String timeStamp = DateUtil.getCurrentDateTime("yyyyMMddHHmmss");
        return timeStamp + " == ocamera";
    }

    private static void writeErrorLogToFile(String content) {
        // Each file name is "ERROR_" followed by a 14-digit timestamp and ".txt", so two logs of
        // one type in the same second share a name.
        String fileName = "ERROR_" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss") + ".txt";
        writeLogToFile(content, fileName);
    }

    private static void writeBusinessLogToFile(String content) {
        String fileName = "BUSINESS_" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss") + ".txt";
        writeLogToFile(content, fileName);
    }

    private static void writeNetLogToFile(String content) {
        String fileName = "NET_" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss") + ".txt";
        writeLogToFile(content, fileName);
    }

    // 分段打印，每段最多4000字符
    private static void printNetLog(String tag, String msg) {
        // Logcat cuts long entries, so the trimmed message is split into 4000-character pieces; a
        // 9000-character message prints as 0–4000, 4000–8000 and 8000–9000.
        msg = msg.trim();
        int maxLength = 4000;
        for (int index = 0; index < msg.length(); index += maxLength) {
            int end = index + maxLength;
            Log.i(tag, msg.length() <= end ? msg.substring(index) : msg.substring(index, end));
        }
    }

    public static void writeLogToFile(final String content, final String filename) {
        // Each call starts its own thread, so file writes do not block the caller and their order
        // is not guaranteed.
        new OcameraThread(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeToFile(content, LOG_FOLDER + "/" + filename);
            }
        }).start();
    }
}
