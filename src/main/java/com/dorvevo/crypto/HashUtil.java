/*
 * Produces hex-encoded digests of strings, files and the signing certificates of an APK-style
 * archive, plus a prefixed text encoding. md5, fileDigest and certificateHash all render their
 * digests through toHexString. certificateHash chains readCertificates, getCertificateEntries and
 * md5 into a single fingerprint. The digest methods print caught failures and return null.
 * encodeWithPrefix and decodeWithPrefix pair a fixed seven-character marker with TextCodec.
 */
package com.dorvevo.crypto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class HashUtil {
    /**
     * Seven characters long; decodeWithPrefix relies on this length to strip it.
     */
    private static String stdPrefix = "httpstd";

    /** 生成 MD5 **/
    public static String md5(String str) {
        // Digests the UTF-8 bytes into 32 lowercase hex characters; null comes back only when MD5
        // or UTF-8 is unavailable.
        MessageDigest digest = null;
        String returnStr = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("utf8"));
            byte[] result = digest.digest();
            returnStr = toHexString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Returns null when the file does not exist or when any Throwable occurs while reading, such
     * as an unknown alg name.
     */
    public static String fileDigest(String filePath, String alg) {
        String result = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }

        MessageDigest messagedigest = null;
        BufferedInputStream in = null;

        try {
            messagedigest = MessageDigest.getInstance(alg);
            in = new BufferedInputStream(new FileInputStream(file));
            // Reads in 8 KB chunks, and only the first len bytes of each read are fed to the
            // digest.
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            result = toHexString(messagedigest.digest());
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /** 返回字节数组的十六进制字符串 **/
    public static String toHexString(byte[] bytes) {
        StringBuffer hs = new StringBuffer("");

        // Each byte gives two digits: -1 is shifted to 255 and written "ff", and 10 is zero-padded
        // to "0a".
        for (int n = 0; n < bytes.length; n++) {
            int value = bytes[n];
            if (value < 0)
                value += 256;

            if (value < 16) {
                hs.append("0");
            }

            hs.append(Integer.toHexString(value));
        }
        return hs.toString();
    }

    public static String encodeWithPrefix(String in) {
        return stdPrefix + TextCodec.encode(in);
    }

    public static String decodeWithPrefix(String in) {
        // Null input, or input no longer than the prefix, gives "". Otherwise the first seven
        // characters are dropped whatever they are, and the rest goes to TextCodec.decode as
        // UTF-8.
        if (in != null && in.length() > stdPrefix.length()) {
            int len = in.length();
            return TextCodec.decode(in.substring(stdPrefix.length(), len), "utf-8");
        } else {
            return "";
        }
    }

    public static String fileMd5(String filePath) {
        // MessageDigest matches algorithm names case-insensitively, so "md5" selects MD5.
        return fileDigest(filePath, "md5");
    }

    public static String certificateHash(String filePath) {
        try {
            CertificateBytes certs[] = getCertificateEntries(filePath);
            // The hashed string is the certificate count followed by each certificate's toHex() in
            // order: two certificates give "2" + hex1 + hex2, and its md5 is returned. Null means
            // no certificates were found or something failed.
            if (certs != null && certs.length > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(certs.length);
                for (int i = 0; i < certs.length; i++) {
                    builder.append(certs[i].toHex());
                }
                return md5(builder.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    private static CertificateBytes[] getCertificateEntries(String filePath)
            throws IOException, CertificateEncodingException {
        // Null here also covers an entry without certificates, which getCertificates reports for
        // unsigned entries.
        Certificate[] allCerts = readCertificates(filePath);
        if (allCerts == null || allCerts.length <= 0) {
            return null;
        }
        final int length = allCerts.length;
        final CertificateBytes entries[] = new CertificateBytes[allCerts.length];
        for (int i = 0; i < length; i++) {
            byte[] encoded = allCerts[i].getEncoded();
            entries[i] = new CertificateBytes(encoded);
        }
        return entries;
    }

    private static Certificate[] readCertificates(String apkPath)
            throws IOException {
        JarFile jar = null;
        InputStream is = null;
        try {
            jar = new JarFile(apkPath);
            // 条目读完之后才能取到证书
            byte[] readBuffer = new byte[8192];
            // Only AndroidManifest.xml is checked, so the result reflects the certificates that
            // signed that one entry.
            JarEntry je = jar.getJarEntry("AndroidManifest.xml");
            is = jar.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            return je.getCertificates();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                jar.close();
            } catch (Exception e) {
            }
        }
    }
}
