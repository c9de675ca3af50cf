// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.exception;

public class MNotInitException extends RuntimeException {
    public MNotInitException(String message) {
        super(message);
    }
}
