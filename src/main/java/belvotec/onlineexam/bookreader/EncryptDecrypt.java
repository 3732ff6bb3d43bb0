package belvotec.onlineexam.bookreader;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps downloaded files unreadable outside the app: AES with the key held here.
 */
public class EncryptDecrypt {
    private static final SecretKeySpec KEY =
            new SecretKeySpec("belvotec-notes16".getBytes(StandardCharsets.US_ASCII), "AES");

    /**
     * Encrypts the file in place, through a temporary file in folder.
     */
    public static void encryptFile(String filePath, String folder) {
        Path path = Paths.get(filePath);
        Path temp = new File(folder, path.getFileName() + ".tmp").toPath();
        try {
            Files.write(temp, crypt(Cipher.ENCRYPT_MODE, Files.readAllBytes(path)));
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("EncryptDecrypt", "Unable to encrypt " + filePath, e);
        }
    }

    /**
     * Writes the plain content of an encrypted file to target.
     */
    public static void decryptFile(String filePath, File target) throws IOException {
        Files.write(target.toPath(), crypt(Cipher.DECRYPT_MODE, Files.readAllBytes(Paths.get(filePath))));
    }

    private static byte[] crypt(int mode, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
