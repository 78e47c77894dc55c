package unnamed;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The key made from the password's bytes.
 */
public class l extends KeyParameter {

    public l(byte[] key) {
        super(key);
    }
}
