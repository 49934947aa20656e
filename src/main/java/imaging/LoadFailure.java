/*
 * Holds the category of a failed load together with the throwable that caused it, both set once at
 * construction.
 */
package imaging;

public class LoadFailure {
    public enum ErrorType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final ErrorType type;
    private final Throwable cause;

    public LoadFailure(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }
}
