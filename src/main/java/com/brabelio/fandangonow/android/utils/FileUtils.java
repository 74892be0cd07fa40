/*
 * Reads a whole file into memory in one call, either as raw bytes or decoded into a String.
 */
package com.brabelio.fandangonow.android.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtils {

    /**
     * Bytes that are invalid in the charset decode to replacement characters instead of causing an
     * error.
     */
    public static String FileToString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    public static byte[] FileToByteArray(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
