/*
 * Debug helpers around a log file on external storage: class loading creates the talk_log
 * directory and talk_net_log.txt and records in sIsLogFileCreated whether the file exists, which
 * gates saveLog2File(Throwable). format indents XML using multiString for padding, and
 * getStackString describes one call-stack frame.
 */
package com.jalritec.right.network.talk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 调试用日志工具，异常信息可写入外部存储的日志文件
 */
public final class T {

	static final String					PACKAGE_NAME	= "com.jalritec.right";

    /**
     * Shared across writes and reset to the current time before each timestamp.
     */
    static final Calendar CAL = Calendar.getInstance(TimeZone.getDefault());
    static final String TAG = "talk_log";
    static Boolean sIsLogFileCreated = false;
    static File LOG_F = null;
public static long NET_FLOW = 0;
    static {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + TAG + "/";
        File f = new File(path);
        if(!f.exists()){
            f.mkdirs();
        }
        LOG_F = new File(path + "/talk_net_log.txt");
        if(!LOG_F.exists()){
            try {
                LOG_F.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Taken from exists() rather than from createNewFile's result, so a file left from an
        // earlier run also counts.
        sIsLogFileCreated = LOG_F.exists();
    }

	public static void d(String format, Object... args) {
	}

	public static void e(String format, Object... args) {
	}

	public static void exception(Throwable e) {
	}

	/**
	 * 格式化xml内容
	 * 
	 * @param xml
	 */
	public static String format(String xml) {
		StringBuilder xmlTrace = new StringBuilder();
		int ind = 0;
		// Each fragment is one tag's body plus any text after it; "<a><b>x</b></a>" splits into
		// "", "a>", "b>x", "/b>", "/a>".
		String[] fragments = xml.split("<");
		for (int idx = 0; idx < fragments.length; idx++) {
			String fragment = fragments[idx];

			if (fragment.length() == 0) {
				continue;
			}
			// 开头不是标签的文本原样输出
			if (idx == 0 && xml.charAt(0) != '<') {
				xmlTrace.append(fragment).append('\n');
				continue;
			}
			String element = ("<" + fragment.trim());
			if (!element.startsWith("</")) {
				xmlTrace.append(multiString(" ", 6));
				xmlTrace.append(multiString("  ", ind));
				xmlTrace.append(element);
				xmlTrace.append("\n");
				ind += 1;

			} else if (element.startsWith("<")) {
				// If the last line ends in text, as "<b>x" does, its newline is removed and "</b>"
				// joins it, giving "<b>x</b>"; a closing tag that follows a tag gets its own line.
				if (xmlTrace.charAt(xmlTrace.length() - 2) != '>') {
					xmlTrace.delete(xmlTrace.length() - 1, xmlTrace.length());
					xmlTrace.append(element);
					xmlTrace.append("\n");
					ind -= 1;
				} else {
					ind -= 1;
					xmlTrace.append(multiString(" ", 6));
					xmlTrace.append(multiString("  ", ind));
					xmlTrace.append(element);
					xmlTrace.append("\n");
				}
			}
			// A self-closing tag raised the indent in the opening branch, so it is lowered back
			// here.
			if (xmlTrace.toString().trim().endsWith("/>")) {
				ind -= 1;
			}

		}
		return xmlTrace.toString();
	}

	// 取得当前调用栈指定层的线程、类、方法及所在行
	static String getStackString(final int layer) {
		StackTraceElement arr[] = Thread.currentThread().getStackTrace();
		// Layers past the end of the stack clamp to the last frame; the output looks like
		// "[12]Foo.bar(34)".
		int idx = Math.min(layer, arr.length - 1);
		StackTraceElement elem = arr[idx];
		String name = elem.getClassName();
		name = name.substring(name.lastIndexOf(".") + 1);
		return String.format("[%d]%s.%s(%d)", Thread.currentThread().getId(), name, elem.getMethodName(),
				elem.getLineNumber());
	}

	public static void i(String format, Object... args) {
	}

	// 生成连续多个指定字符串
	public static String multiString(String s, int count) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < count; ++i) {
			result.append(s);
		}
		return result.toString();
	}

    public static void net(String tag) {
    }

	static void print(int priority, String msg) {
	}

	static void printException(Throwable e) {
	}

    static void saveLog2File(String msg){
    }

    /**
     * Appends, so earlier entries stay; the stack trace goes first and the time line after it, and
     * every IO failure is swallowed so logging never throws to the caller.
     */
    static void saveLog2File(Throwable e){
        if(sIsLogFileCreated){
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(LOG_F, true);
                CAL.setTimeInMillis(System.currentTimeMillis());
                e.printStackTrace(new PrintStream(fos));
                fos.write(String.format("time:%s \n",CAL.getTime().toString()).getBytes());
            } catch (FileNotFoundException ignore) {
            } catch (IOException ignore) {
            } finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }
	public static void v(String format, Object... args) {
	}

	public static void vars(Object... vs) {

	}

	public static void w(String format, Object... args) {
	}

}
