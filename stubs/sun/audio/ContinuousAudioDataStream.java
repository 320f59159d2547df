/*
 * Stand-in for the JDK's removed internal sound player (sun.audio, gone after Java 8):
 * only what uti.AudioObject calls. Reads the clip's bytes and starts again at their end.
 */
package sun.audio;

public class ContinuousAudioDataStream extends AudioDataStream {

    public ContinuousAudioDataStream(AudioData data) {
        super(data);
    }

    public synchronized int read() {
        if (pos >= count && count > 0)
            pos = 0;
        return super.read();
    }

    public synchronized int read(byte[] b, int off, int len) {
        if (pos >= count && count > 0)
            pos = 0;
        return super.read(b, off, len);
    }
}
