/*
 * Sends app log messages and exception stack traces to Android's Log under one fixed tag, and puts
 * the caller's tag inside the message as "[tag]:". Almost every entry point first checks the
 * constant IsDebug and returns at once while it is false, which is its current value, so d(String)
 * is the only one that reaches Log. The printStackTrace overloads and e(Throwable) all pass into
 * logException, which walks the stack trace and writes one error line per frame through e(String,
 * String).
 */
package com.sec.health.health.video.log;

import android.content.ActivityNotFoundException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;

public class Logger {
    /**
     * While this is false, every method except d(String) returns before logging anything, so
     * changing this one constant turns all other output on or off.
     */
    public static final boolean IsDebug = false;

    /**
     * Android log tag for every line written here; the tag arguments of the methods only appear in
     * the message text.
     */
    private static final String TAG = "[VCameraDemo]";

    /**
     * All overloads behave the same; the parameter type only decides which one the compiler picks
     * for a given exception.
     */
    public static void printStackTrace(String TAG, Throwable ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, Exception ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, IOException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, ClientProtocolException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, MalformedURLException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, IllegalArgumentException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, HttpException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, ActivityNotFoundException e) {
        logException(TAG, e);
    }


    public static void printStackTrace(String TAG, IndexOutOfBoundsException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, FileNotFoundException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, SQLiteException e) {
        logException(TAG, e);
    }

    public static void printStackTrace(String TAG, SQLiteFullException e) {
        logException(TAG, e);
    }

    /**
     * The TAG parameter hides the class constant, so the caller's tag is what reaches e(String,
     * String) and becomes the bracketed prefix.
     */
    private static void logException(String TAG, Throwable ex) {
        if (!IsDebug)
            return;
        // A null exception logs nothing and does not fail.
        if (ex != null) {
            StackTraceElement[] stackTrace = ex.getStackTrace();
            // Only the frames are written, not the exception message; a three-frame trace with tag
            // "Net" gives three error lines "[Net]:>>>>>>>>>>>>at ...".
            for (StackTraceElement stackTraceElement : stackTrace) {
                 Logger.e(TAG, ">>>>>>>>>>>>"+stackTraceElement.toString());
            }
        }

    }

    public static void d(String tag, String message) {
        if (!IsDebug)
            return;
         // Example: d("Net", "ok") logs "[Net]:ok" under the "[VCameraDemo]" tag.
         Log.d(TAG, "["+tag+"]:" + message);
       
        
    }

    /**
     * This method has no IsDebug check, so it logs in the current build too.
     */
    public static void d(String message) {
         Log.d(TAG, message);
       
        
    }

    /**
     * Passing the throwable lets Log add its stack trace after the prefixed message.
     */
    public static void d(String tag, String message, Throwable ex) {
        if (!IsDebug)
            return;
       
         Log.d(TAG, "["+tag+"]:" + message,ex);
       
        
    }

    /**
     * The class tag is passed as the caller tag, so each frame comes out as
     * "[[VCameraDemo]]:>>>>>>>>>>>>at ...".
     */
    public static void e(Throwable ex){
        if (!IsDebug)
            return;
        logException(TAG, ex);
       

    }

    public static void i(String message) {
        if (!IsDebug)
            return;
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (!IsDebug)
            return;
        Log.i(TAG, "["+tag+"]:" + message);
        
    }

    public static void i(String tag, String message, Throwable ex) {
        if (!IsDebug)
            return;
        Log.i(TAG, "["+tag+"]:" + message,ex);
    
    }

    public static void e(String tag, String message) {
        if (!IsDebug)
            return;
        Log.e(TAG, "["+tag+"]:" + message);
        
    }

    public static void e(String message) {
        if (!IsDebug)
            return;

        Log.e(TAG, message);
       
        
    }

    public static void e(String tag, String message, Throwable ex) {
        if (!IsDebug)
            return;

         Log.e(TAG, "["+tag+"]:" + message, ex);
       
        

    }

    public static void e(String message,Throwable ex) {
        if (!IsDebug)
            return;
         Log.e(TAG, message,ex);
       
      
    }
}
