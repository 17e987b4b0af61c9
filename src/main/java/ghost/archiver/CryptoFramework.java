/*
 * Base for the ciphers GhostArchiver applies; subclasses keep the passphrase given at
 * construction.
 */
package ghost.archiver;

public abstract class CryptoFramework {
    protected String mPassphrase;

    public CryptoFramework(String passphrase) {
        mPassphrase = passphrase;
    }

    abstract byte[] decrypt(byte[] in) throws Exception;
    abstract byte[] encrypt(byte[] in) throws Exception;
}
