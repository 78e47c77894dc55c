package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.BlowfishEngine;

/**
 * The block cipher engine under kripto: Blowfish (keys of 4 to 56 bytes), handed on to
 * BouncyCastle. BlowfishEngine is final, so it is wrapped here as a BlockCipher.
 */
public class d implements BlockCipher {

    private final BlowfishEngine engine = new BlowfishEngine();

    public void init(boolean forEncryption, CipherParameters params) {
        engine.init(forEncryption, params);
    }

    public String getAlgorithmName() {
        return engine.getAlgorithmName();
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        return engine.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        engine.reset();
    }
}
