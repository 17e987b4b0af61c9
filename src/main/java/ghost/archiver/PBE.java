/*
 * Derives a key from a passphrase with a PBE key factory and runs AES in counter mode without
 * padding. encrypt builds a new cipher on each call, so every call starts at the same keystream
 * position as AESCrypto's decrypt.
 */
package ghost.archiver;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PBE {
    // Constants
    public static final int keyLength = 128;
    /**
     * Counter mode without padding keeps output as long as input, which callers rely on: sizes
     * stay 4 bytes, names stay 64, and a decrypted buffer lines up with the bytes read.
     */
    public static final String transformation = "AES/CTR/NOPADDING";

    private static final SecureRandom random = new SecureRandom();

    // Constructors
    private PBE() { /* do nothing */
    }

    // Public Methods
    public static byte[] encrypt(String passPhrase, byte[] data)
            throws Exception {
        // The key is derived again on every call, so each encrypted size, name and data chunk pays
        // for a key derivation.
        SecretKey key = generateKey(passPhrase);

        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, key, generateIV(c), random);
        return c.doFinal(data);
    }

    // The IV is stored nowhere, so encryption and decryption must derive the same one: all zeros
    public static IvParameterSpec generateIV(Cipher c) throws Exception {
        // The array is as long as the cipher's block size, 16 bytes for AES.
        byte[] iv = new byte[c.getBlockSize()];
        return new IvParameterSpec(iv);
    }

    public static SecretKey generateKey(String passPhrase) throws Exception {

        // Passphrase, constant salt bytes, iteration count 2 and 128-bit length: the same
        // passphrase always yields the same key, so an archive can be opened in a later run.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(passPhrase.toCharArray(),
                "This is the fotostop way to add some peeper!".getBytes(), 2,
                keyLength);

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND128BITAES-CBC-BC");
        return secretKeyFactory.generateSecret(pbeKeySpec);
    }
}
