/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding under a key derived from the package
 * name and first-install time. The Base64 ciphertext stays with the caller, and the IV goes to a
 * private app file named by key. encryptToFile writes a new IV on each call, so decryptFromFile
 * only succeeds for the latest value encrypted under that file name. decryptFromFile returns null
 * on any failure; encryptToFile returns null only when the failure comes before the ciphertext is
 * produced.
 */
package playmusic.android.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * セキュアストレージ機能を提供します。
 */
public class SecureStorage {
    private static final String LOG_TAG = SecureStorage.class.getSimpleName();
    private static final byte[] SALT = new byte[]{
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };

    /**
     * 指定コンテキストに紐づくシークレットキーを用いて文字列を暗号化し、IVをファイルに保存します。
     *
     * @param context プレイミュージックのコンテキストです。
     * @param key     IVを保存するファイル名です。
     * @param value   暗号化したい文字列です。
     * @return 暗号化された文字列を返します。
     */
    public static String encryptToFile(Context context, String key, String value) {
        String encrypted = null;
        try {
            final SecretKey secretKey = deriveKey(context);
            Cipher cipher = createCipher();
            // No IV is passed, so the cipher generates one. It is read back with getIV and saved,
            // because CBC decryption needs the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Base64.DEFAULT inserts line breaks, which decoding with the same flag accepts.
            encrypted = Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.DEFAULT);
            // MODE_PRIVATE overwrites an existing file, replacing the IV saved for an earlier
            // value.
            final FileOutputStream outputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
            try {
                outputStream.write(cipher.getIV());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
        }
        return encrypted;
    }

    private static Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    private static SecretKey deriveKey(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final String packageName = context.getPackageName();
        // The install time is part of the secret, so a reinstall yields a new key and earlier
        // ciphertext no longer decrypts.
        long firstInstallTime = 0;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // For example, package a.b with firstInstallTime 12345 gives the password a.b@12345.
        final String secretValue = TextUtils.join("@", new String[]{
                packageName,
                String.valueOf(firstInstallTime)
        });
        // Uses 1024 PBE iterations and a 256-bit key length, matching the AES-256 key the factory
        // algorithm names.
        final PBEKeySpec keySpec = new PBEKeySpec(secretValue.toCharArray(), SALT, 1024, 256);
        // The BC suffix names a provider-specific algorithm; where it is absent the factory throws
        // NoSuchAlgorithmException, which both public methods catch.
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
        return factory.generateSecret(keySpec);
    }

    /**
     * 指定コンテキストに紐づくシークレットキーとファイルに保存されたIVを用いて、暗号化された値を復号します。
     *
     * @param context プレイミュージックのコンテキストです。
     * @param key     IVを読み込むファイル名です。
     * @param value   復号したい文字列です。
     * @return 復号された文字列を返します。失敗した場合はnullを返します。
     */
    public static String decryptFromFile(Context context, String key, String value) {
        try {
            final SecretKey secretKey = deriveKey(context);
            final Cipher cipher = createCipher();
            final FileInputStream inputStream = context.openFileInput(key);
            // available() is taken as the IV length. The file holds only the IV written by
            // encryptToFile, which is 16 bytes for AES.
            final byte[] buffer = new byte[inputStream.available()];
            try {
                inputStream.read(buffer);
            } finally {
                inputStream.close();
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(buffer));
            // A wrong key or IV usually fails padding in doFinal, and the catch turns that into
            // null.
            byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
