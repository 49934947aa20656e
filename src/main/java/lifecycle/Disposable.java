package lifecycle;

/**
 * An object holding resources that its owner releases on shutdown (the Application keeps a list
 * and calls dispose on each).
 */
public interface Disposable {
    void dispose();
}
