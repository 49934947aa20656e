package serialization;

/**
 * Marks an app class that JsonUtil may build from JSON. JsonUtil's adapter factory rejects app
 * classes without it.
 */
public interface GsonSerializable {
}
