/*
 * Stand-in for the JDK's removed internal sound player (sun.audio, gone after Java 8):
 * only what uti.AudioObject calls. Reads the clip's bytes once.
 */
package sun.audio;

import java.io.ByteArrayInputStream;

public class AudioDataStream extends ByteArrayInputStream {

    public AudioDataStream(AudioData data) {
        super(data.buffer);
    }
}
