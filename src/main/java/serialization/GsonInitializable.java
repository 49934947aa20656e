package serialization;

/**
 * A class JsonUtil builds from JSON whose init() runs once every field has been read, to derive
 * its remaining state from the parsed values.
 */
public interface GsonInitializable {
    void init();
}
