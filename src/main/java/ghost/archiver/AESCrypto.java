/*
 * Decrypts with one AES cipher built once from a passphrase-derived key, and encrypts by calling
 * PBE.encrypt, which builds a new cipher with the same key and IV on every call.
 */
package ghost.archiver;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class AESCrypto extends CryptoFramework {
    private static final SecureRandom random = new SecureRandom();
    private SecretKey key = null;
    private Cipher cipher;

    public AESCrypto(String passphrase) {
        super(passphrase);
        try {
            key = PBE.generateKey(passphrase);
            cipher = Cipher.getInstance(PBE.transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, PBE.generateIV(cipher), random);
        } catch(Exception e){/*silent fail*/}
    }

    @Override
    public byte[] decrypt(byte[] in) throws Exception {
        // doFinal returns the cipher to its initialised state, so each call decrypts from the
        // start of the keystream. PBE.encrypt also starts every call there.
        return cipher.doFinal(in);
    }

    @Override
    public byte[] encrypt(byte[] in) throws Exception {
        // Works from the stored passphrase rather than the cipher above, since that cipher stays
        // in decrypt mode.
        return PBE.encrypt(mPassphrase, in);
    }
}
