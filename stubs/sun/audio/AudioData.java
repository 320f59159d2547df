/*
 * Stand-in for the JDK's removed internal sound player (sun.audio, gone after Java 8):
 * only what uti.AudioObject calls. The clip's raw bytes.
 */
package sun.audio;

public class AudioData {

    byte[] buffer;

    public AudioData(byte[] buffer) {
        this.buffer = buffer;
    }
}
