/*
 * Prints log lines to standard output, each prefixed with a bracketed level name, only when that
 * level's bit is set in a shared static mask. Levels are single-bit flags, so currentFilter can
 * enable any mix of them with bitwise OR. The mask starts at zero, so every message is dropped
 * until initStatics or other code sets it. The typed print overloads convert their value with
 * String.valueOf and pass it to print(String, short).
 */
package com.taltavik.platform;

public class Debug {
    /**
     * Each level is a distinct bit, so NONE, having no bits, can never pass the filter test.
     */
    public static final short NONE = 0;
    public static final short INFO = 1;
    public static final short WARNING = 2;
    public static final short ERROR = 4;
    public static final short USER_A = 8;
    public static final short USER_B = 16;
    public static final short USER_C = 32;
    public static final short USER_D = 64;
    public static final short AD_MANAGER = 128;

    public static short currentFilter; //configure according to requirement

    public static void initStatics() {
        // 0xFF sets every bit from 1 to 128, so all levels pass; a mask of ERROR|WARNING (6) would
        // drop INFO, since 6 & 1 is 0.
        currentFilter = 0xFF; //shows all the debug messages
    }

    /**
     * Maps exactly one level to its prefix; a combination such as 6 falls to default and returns
     * null.
     */
    private static String getFilterString(short filter) {
        String filterString;
        switch (filter) {
            case INFO:
                filterString = "[INFO] ";
                break;
            case WARNING:
                filterString = "[WARNING] ";
                break;
            case ERROR:
                filterString = "[ERROR] ";
                break;
            case USER_A:
                filterString = "[USER_A] ";
                break;
            case USER_B:
                filterString = "[USER_B] ";
                break;
            case USER_C:
                filterString = "[USER_C] ";
                break;
            case USER_D:
                filterString = "[USER_D] ";
                break;
            case AD_MANAGER:
                filterString = "[AD_MANAGER] ";
                break;
            default:
                filterString = null;
                break;
        }
        return filterString;
    }

    public static void print(double message,short filter) {
        print(String.valueOf(message), filter);
    }

    public static void print(float message,short filter) {
        print(String.valueOf(message), filter);
    }

    public static void print(int message,short filter) {
        print(String.valueOf(message), filter);
    }

    public static void print(Object message,short filter) {
        print(String.valueOf(message), filter);
    }

    public static void print(String message) {
        if ((currentFilter & INFO) != 0) {
            System.out.println(getFilterString(INFO) + message);
        }
    }

    public static void print(String message,short filter) {
        if ((currentFilter & filter) != 0) {
            System.out.println(getFilterString(filter) + message);
        }
    }

    public static void printException(final String tag, final Exception e) {
        print("=========================Exception==============================", ERROR);
        print("TAG:" + "\t" + tag, ERROR);
        print("EXCEPTION:\t" + e, ERROR);
        print("STACK_TRACE:\t", ERROR);
        // The stack trace goes to System.err and ignores currentFilter, unlike the lines printed
        // around it.
        e.printStackTrace();
        print("====================================================================", ERROR);
    }
}
