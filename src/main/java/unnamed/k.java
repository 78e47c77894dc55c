package unnamed;

/**
 * Thrown by h's final step when the text cannot be deciphered with the key: bad padding or an
 * incomplete last block.
 */
public class k extends RuntimeException {

    public k(String message) {
        super(message);
    }
}
