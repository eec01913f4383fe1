/*
 * Writes files under MPApplication.BASE_URL, copied from an asset or extracted from a zip, and
 * checks them by existence or MD5. Both writers stream through write, which copies until its input
 * returns -1 and closes only the output file, so the caller keeps the input and closes it.
 */
package com.ixlavex.utils;

import com.ixlavex.base.MPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts files into the app's file directory (ApiUrls.FILE_DIR, i.e. MPApplication.BASE_URL): asset
 * copies and the contents of downloaded zips.
 */
public class ZipUtil {

    public boolean exists(String name) {
        return new File(MPApplication.BASE_URL + name).exists();
    }

    public void copyFromAssets(String name) throws IOException {
        // The asset stream is closed here because write leaves its input open.
        try (InputStream in = MPApplication.getContext().getAssets().open(name)) {
            write(in, new File(MPApplication.BASE_URL + name));
        }
    }

    /**
     * The file's MD5 as 32 lower-case hex digits.
     */
    public String getFileMd5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new DigestInputStream(new FileInputStream(path), digest)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // reading feeds the digest
            }
        }
        // The signum 1 keeps the digest positive, and %032x pads leading zeros, so a digest that
        // starts with the byte 0x0a still gives 32 digits beginning "0a".
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /**
     * Extracts every entry of the zip at path, keeping its folders; existing files are replaced.
     */
    public void unzip(String path) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are resolved against BASE_URL, so folder paths inside the zip become
                // folders under it.
                File file = new File(MPApplication.BASE_URL, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A zip need not list folder entries before their files, and FileOutputStream
                    // fails when the parent folder is missing.
                    file.getParentFile().mkdirs();
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // write copies just this entry and the stream stays open for getNextEntry.
                    write(zip, file);
                }
            }
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
