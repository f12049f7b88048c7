/*
 * Creates a directory together with any missing parents, and ignores whether that worked.
 */
package com.overtake.util;

import java.io.File;

public class FileUtil {

    public static void mkdirs(String dir) {
        new File(dir).mkdirs();
    }
}
