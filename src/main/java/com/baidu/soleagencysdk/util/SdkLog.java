/*
 * Logs SDK messages and exceptions through a static LogWriter, by default an AsyncLogWriter that
 * starts its own HandlerThread when the class loads. Callers only enqueue a message. The handler
 * on that thread writes each string to a log file and logcat, and each exception's stack trace to
 * the file and standard error, in the order they were sent. The log file is chosen and emptied on
 * first write, and a failure to open it makes the writer use System.err from then on.
 */
package com.baidu.soleagencysdk.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SdkLog {

        /**
         * tag prefixes every line and names the log file, so changing it before the first write
         * changes the file name.
         */
        public static String tag = "SDK";
        /**
         * Created at class load, so any use of SdkLog starts the logging thread.
         */
        protected static LogWriter writer = new AsyncLogWriter();

        /**
         * @param json 直接输出已转换好的对象，如字符串等
         */
        public static void info(String json) {
            // Returns at once; the timestamp is formatted here on the caller's thread and the
            // write happens on the log thread.
            writer.writeLine(tag, json);
        }

        public static void logException(Exception e) {
            writer.writeException(e);
        }

        public static String describe(Object intent) {
            return writer.format(intent);
        }

        /**
         * Only an object whose class is exactly Intent gets its extras appended; for extras a=1
         * the result is the intent's toString followed by " { a:1,  } ". Any other object uses
         * toString, and null gives a placeholder.
         */
        protected static String formatObject(Object object) {
            final String result;
            if (object == null) {
                result = "<null object>";
            } else {
                if (object.getClass().equals(Intent.class)) {
                    Intent intent = (Intent) object;
                    StringBuilder sb = new StringBuilder();
                    sb.append(intent.toString());
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        sb.append(" { ");
                        for (String key: extras.keySet()) {
                            Object v = extras.get(key);
                            sb.append(key);
                            sb.append(":");
                            sb.append(v==null? "<null>":v.toString());
                            sb.append(", ");
                        }
                        sb.append(" } ");
                    }
                    result = sb.toString();
                } else {
                    result = object.toString();
                }
            }
            
            return result;
        } 

        /**
         * 
         * wraps android.util.Log
         *
         */
        protected static class AsyncLogWriter implements LogWriter {
            private HandlerThread thread = null;
            private LogHandler handler = null;
            private boolean fileOpened = false;
            private PrintStream printStream;

            public AsyncLogWriter() {
                thread = new HandlerThread("SDK LogThread");
                thread.start();
                handler = new LogHandler(thread.getLooper(), this);
            }

            public void writeLine(String tag, String content) {
                // Lines read timestamp, two spaces, tag, two spaces, content, because the date
                // pattern itself ends in two spaces.
                final String fullTxt = getTimestamp() + tag + "  " + content;
                final Message m = handler.obtainMessage();
                m.obj = fullTxt;
                handler.sendMessage(m);
            }

            /**
             * The exception object itself is queued, so its stack trace is printed later on the
             * log thread.
             */
            public void writeException(Exception e) {
                final Message m = handler.obtainMessage();
                m.obj = e;
                handler.sendMessage(m);
            }

            public String format(Object object) {
                return formatObject(object);
            }
            
            private String getTimestamp() {
                Locale locale = Locale.US;
                // Uses the device configuration locale when AppContext holds a context, else
                // Locale.US.
                if (AppContext.getAppContext() != null) {
                    Resources resource = AppContext.getAppContext().getApplicationContext().getResources();
                    Configuration conf = resource.getConfiguration();
                    locale = conf.locale;
                }
                final String dateFormatPattern = "yyyy-MM-dd HH:mm:ss.SSS  ";
                final SimpleDateFormat f = new SimpleDateFormat(dateFormatPattern, locale);
                final Date now = new Date(System.currentTimeMillis());
                return f.format(now);
            }

            /**
             * Prefers the external storage root and falls back to the app cache directory; with
             * root /storage/x and tag SDK the path is /storage/x/SDK_Log.txt.
             */
            private String getLogFilePath() {
                String base = IoUtil.getExternalStorageRoot();
                if (base == null || base.length() <= 0) {
                    base = IoUtil.getCacheDirectoryPath(null);
                }

                if (!base.endsWith("/")) {
                    base = base + "/";
                }
                base = base + tag + "_Log.txt";
                Log.d(tag, "log file path : " + base);
                return base;
            }

            /**
             * Does its work at most once per writer. It marks the file opened first, creates a
             * missing file or truncates an existing one, and returns null on later calls or when
             * creation fails.
             */
            private File openLogFile() {
                File file = null;
                if (!fileOpened) {
                    fileOpened = true;
                    file = new File(this.getLogFilePath());
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            Log.d(tag, "cannot create log file");
                            SdkLog.logException(e);
                            file = null;
                        }
                    } else {
                        try {
                            FileWriter fw = new FileWriter(file);
                            fw.write("");
                            fw.flush();
                            fw.close();
                        } catch (Exception e) {
                            Log.d(tag, "cannot clear log content");
                            SdkLog.logException(e);
                        }
                    }
                }

                return file;
            }
            
            /**
             * The file is tried only while fileOpened is false; a null file from openLogFile makes
             * the PrintStream constructor throw, and from then on every call returns System.err.
             */
            private PrintStream getPrintStream() {
                if (this.printStream == null) {
                    if (!this.fileOpened) {
                        try {
                            this.printStream = new PrintStream(this.openLogFile());
                        } catch (Exception e) {
                            Log.d(tag, "cannot write log");
                            SdkLog.logException(e);
                            this.printStream = null;
                        }
                    }
                } 
                return this.printStream != null ? this.printStream : System.err;
            }

            static private class LogHandler extends Handler {
                /**
                 * Held weakly so the handler does not keep the writer alive.
                 */
                WeakReference<AsyncLogWriter> writerRef;
                
                LogHandler(Looper looper, AsyncLogWriter writer) {
                    super(looper);
                    this.writerRef = new WeakReference<AsyncLogWriter>(writer);
                }

                @SuppressWarnings("resource")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    AsyncLogWriter writer = this.writerRef.get(); 
                    // Strings go to the file or fallback stream and to logcat; exceptions go to
                    // that stream and standard error; anything else only logs a warning.
                    if (String.class.isInstance(msg.obj)) {
                        String str = (String)msg.obj;
                        writer.getPrintStream().println(str);
                        Log.d(tag, str);
                    } else if (Exception.class.isInstance(msg.obj)) {
                        Exception e = (Exception)msg.obj;
                        e.printStackTrace(writer.getPrintStream());
                        e.printStackTrace();
                    } else {
                        Log.w(tag, "------not support error msg------");
                    }
                }
            }

        }
        
        /**
         * Contract the static entry points forward to: writing one tagged line, writing one
         * exception, and formatting an object.
         */
        protected interface LogWriter {
            void writeLine(String tag, String content); 
            void writeException(Exception e);
            String format(Object object);
        }
    }
