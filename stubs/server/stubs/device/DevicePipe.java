/*
 * Device stand-in (not part of the app): a pipe as a device's kernel gives it. The host's
 * ParcelFileDescriptor.createPipe is one shared file, so a reader that comes before the writer
 * finds it empty; this pipe is a FIFO, whose reader waits for the data and ends when the writer
 * closes. Tests that read through a provider's pipe (the viewer's ImageViewerProvider) use it with
 * @Config(shadows = DevicePipe.class).
 */
package stubs.device;

import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class DevicePipe extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = File.createTempFile("device-pipe", "");
        fifo.delete();
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) {
                throw new IOException("mkfifo failed: " + fifo);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // The write end first: opening the read end then finds a writer and does not wait.
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        fifo.delete();
        return new ParcelFileDescriptor[] {read, write};
    }
}
