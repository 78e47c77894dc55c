package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

/**
 * The padded, buffered cipher over a chaining mode: PKCS7 padding, handed on to BouncyCastle.
 */
public class h {

    private final PaddedBufferedBlockCipher cipher;

    public h(BlockCipher mode) {
        cipher = new PaddedBufferedBlockCipher(mode, new PKCS7Padding());
    }

    /** Sets the direction (true encrypts) and the key. */
    public void a(boolean encrypt, l key) {
        cipher.init(encrypt, key);
    }

    /** The output size for len more input bytes. */
    public int a(int len) {
        return cipher.getOutputSize(len);
    }

    /** Processes len bytes of in from inOff; returns how many bytes were written to out. */
    public int a(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return cipher.processBytes(in, inOff, len, out, outOff);
    }

    /** The final step: adds the padding, or checks and removes it; returns its byte count. */
    public int a(byte[] out, int outOff) throws k {
        try {
            return cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException e) {
            throw new k(e.getMessage());
        } catch (DataLengthException e) {
            throw new k(e.getMessage());
        }
    }

    /** Resets the cipher for its next use. */
    public void a_2() {
        cipher.reset();
    }
}
