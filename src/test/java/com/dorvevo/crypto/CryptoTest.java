package com.dorvevo.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void desHexRoundTripAndWrongKey() throws Exception {
        String hex = CipherUtil.encryptToHex("abcd1234", "user:密码");
        assertEquals(0, hex.length() % 16);
        assertFalse(hex.contains("user"));
        assertEquals("user:密码", CipherUtil.decryptFromHex("abcd1234", hex));
        assertEquals("", CipherUtil.decryptFromHex("zzzz9999", hex));
    }

    @Test
    public void md5AndCertificateHashOfFiles() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5("abc"));
        File f = File.createTempFile("hash", ".bin");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("utf8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.fileMd5(f.getPath()));
        assertNull(HashUtil.fileMd5(f.getPath() + ".missing"));

        // 未签名的 APK 没有证书；读完后文件不再开着
        File apk = File.createTempFile("hash", ".apk");
        apk.deleteOnExit();
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(apk));
        jar.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        jar.write("manifest".getBytes("utf8"));
        jar.close();
        assertNull(HashUtil.certificateHash(apk.getPath()));
        Path path = apk.toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(path.equals(Files.readSymbolicLink(fd.toPath())));
            } catch (IOException e) {
                // 列目录用的描述符此时已关
            }
        }
    }
}
