/*
 * XORs every byte with one constant, so output is as long as input and decrypting is the same
 * operation as encrypting.
 */
package ghost.archiver;

public class XORCrypto extends CryptoFramework {
    public XORCrypto(String passphrase) {
        super(passphrase);
    }

    @Override
    public byte[] decrypt(byte[] in) throws Exception {
        // Applying the same XOR twice restores the input.
        return encrypt(in);
    }

    @Override
    public byte[] encrypt(byte[] in) throws Exception {
        int length = in.length;
        byte[] toRet = new byte[length];
        for (int i = 0; i < length; i++) {
            toRet[i] = (byte) (in[i] ^ 0xE7);
        }
        return toRet;
    }
}
