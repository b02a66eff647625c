/*
 * Computes the SHA-1 digest of a file and returns it as a lowercase hex string. sha1OfFile streams
 * the file through MessageDigest in 1 KB chunks and hands the digest bytes to toHex. Any exception
 * while opening or reading leaves the result null.
 */
package us.cymezo.shangchao.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDigest {

    public static String sha1OfFile(String filepath) {
        String digestHex = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filepath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            int length = 0;
            // length starts at 0 so the loop runs at least once; read returns -1 at end of file,
            // which ends the loop.
            while ((length) != -1) {
                length = fis.read(buffer);
                if (length > 0) {
                    digest.update(buffer, 0, length);
                }
            }
            digestHex = toHex(digest.digest());
        } catch (Exception e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return digestHex;
    }

    private static String toHex(byte[] bytes) {
        String digestHex = "";
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two, e.g. byte
            // 0x0a gives 10+256=266, "10a", then "0a".
            digestHex += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
        }
        return digestHex.toLowerCase();
    }

}
