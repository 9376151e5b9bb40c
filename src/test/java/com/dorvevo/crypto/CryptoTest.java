package com.dorvevo.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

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
    public void md5OfStringAndFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5("abc"));
        File f = File.createTempFile("hash", ".bin");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("utf8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.fileMd5(f.getPath()));
        assertNull(HashUtil.fileMd5(f.getPath() + ".missing"));
    }
}
