/*
 * Wraps android.util.Log with one global level threshold, and prefixes each message with the
 * calling file, source line and method. Each level method compares its own constant with
 * MSG_LEVEL. When the level passes, it builds a stack trace to find its caller and formats the
 * text through makeMsg.
 */
package com.almero.app.mediapannel.common;

import android.util.Log;

public final class LogMsg {
	public static final int VERBOSE	= 1;
	public static final int DEBUG 	= 2;
	public static final int INFO 	= 3;
	public static final int WARN 	= 4;
	public static final int ERROR	= 5;
	public static final int NO_LOG = 6;
	
	/**
	 * With the default WARN (4), v, d and i are skipped. NO_LOG (6) is above ERROR (5), so setting
	 * it silences every method.
	 */
	private static int MSG_LEVEL = WARN;		// log message level. Messages below this level are not displayed
	
	/**
	 * No range check is done, so a value of 0 or below enables every level, just as VERBOSE does.
	 */
	public static void setLogMsgLevel(int nLogMsgLevel) {
		MSG_LEVEL = nLogMsgLevel;
	}
	
	/**
	 * Takes the same arguments as the other methods but ignores them, so changing a call to x
	 * silences it whatever MSG_LEVEL is.
	 */
	public static void x(String tag, String msg) {
	    // does nothing
	}
    public static void v(String tag, String msg)
    {
        // With MSG_LEVEL at WARN, 1 >= 4 fails, so no stack trace is built and nothing is logged.
        if(VERBOSE >= MSG_LEVEL)
        {
            // The Throwable is created inside this method, so element 0 is this method and element
            // 1 is its caller, which makeMsg reports.
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.v(tag, totalMsg);
        }
    }
    /**
     * The Throwable overloads use the same threshold and prefix, and pass tr to Log so that its
     * stack trace is appended.
     */
    public static void v(String tag, String msg, Throwable tr)
    {
        if(VERBOSE >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.v(tag, totalMsg, tr);
        }
    }
	
    public static void d(String tag, String msg)
    {
        if(DEBUG >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.d(tag, totalMsg);
        }
    }
    public static void d(String tag, String msg, Throwable tr)
    {
        if(DEBUG >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.d(tag, totalMsg, tr);
        }
    }
	
    public static void i(String tag, String msg)
    {
        if(INFO >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.i(tag, totalMsg);
        }
    }
    public static void i(String tag, String msg, Throwable tr)
    {
        if(INFO >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.i(tag, totalMsg, tr);
        }
    }
	
    public static void w(String tag, String msg)
    {
        if(WARN >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.w(tag, totalMsg);
        }
    }
    public static void w(String tag, String msg, Throwable tr)
    {
        if(WARN >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.w(tag, totalMsg, tr);
        }
    }
	
    public static void e(String tag, String msg)
    {
        if(ERROR >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.e(tag, totalMsg);
        }
    }
    public static void e(String tag, String msg, Throwable tr)
    {
        if(ERROR >= MSG_LEVEL)
        {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            String totalMsg = makeMsg(msg, ste);
            Log.e(tag, totalMsg, tr);
        }
    }

	/**
	 * For caller bar in Foo.java and msg "hi", the result is "[Foo.java:N][bar()] #[hi]#", with N
	 * the caller's source line. The file and line come from debug info and may be null or negative
	 * without it.
	 */
	private static String makeMsg(String msg, StackTraceElement[] ste){
		return "[" + ste[1].getFileName() + ":" + ste[1].getLineNumber() + "]"
				+ "[" + ste[1].getMethodName() + "()] #[" + msg + "]#";
	}
}
