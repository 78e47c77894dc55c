package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;

/**
 * The chaining mode over the engine d: CBC, handed on to BouncyCastle.
 */
public class j extends CBCBlockCipher {

    public j(BlockCipher cipher) {
        super(cipher);
    }
}
