package com.draromex.meifeiyi.Config;

/**
 * Set by the page in WebActivity and read by MainActivity.onRestart.
 */
public class Configure {
    // 0: nothing to do, 1: reload the visible tab, 2: load JUMPURL in it
    public static int webFlag = 0;
    public static String JUMPURL;
}
