/*
 * Stand-in for the JDK's removed internal sound player (sun.audio, gone after Java 8):
 * only what uti.AudioObject calls. Plays a stream of 8 kHz mono u-law bytes, the format
 * that player took, through javax.sound.sampled; where the machine has no sound line,
 * nothing is played.
 */
package sun.audio;

import java.io.InputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public final class AudioPlayer {

    public static final AudioPlayer player = new AudioPlayer();

    private static final AudioFormat ULAW =
        new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);

    private final Vector playing = new Vector();

    public void start(final InputStream in) {
        playing.addElement(in);
        Thread t = new Thread("AudioPlayer") {
            public void run() {
                play(in);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void stop(InputStream in) {
        playing.removeElement(in);
    }

    private void play(InputStream in) {
        try {
            AudioInputStream pcm = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED,
                new AudioInputStream(in, ULAW, AudioSystem.NOT_SPECIFIED));
            SourceDataLine line = AudioSystem.getSourceDataLine(pcm.getFormat());
            line.open();
            line.start();
            byte[] buf = new byte[1024];
            int n;
            while (playing.contains(in) && (n = pcm.read(buf, 0, buf.length)) > 0)
                line.write(buf, 0, n);
            line.drain();
            line.close();
        } catch (Exception e) {
            // no sound line on this machine: nothing is played
        } finally {
            playing.removeElement(in);
        }
    }
}
