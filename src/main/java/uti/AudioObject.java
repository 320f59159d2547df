package uti;

import java.applet.AudioClip;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import sun.audio.ContinuousAudioDataStream;

/**
 * AudioClip over the JDK-internal sun.audio player. A null clip makes every method a no-op, and
 * failures are printed, not thrown.
 */
class AudioObject implements AudioClip {

    private AudioData audioData = null;
    // the stream that play or loop started last, which stop stops
    private AudioDataStream stream = null;

    public AudioObject(AudioData audioData) {
        this.audioData = audioData;
    }

    public void play() {

        try {

            if (audioData != null) {

                // Create an AudioDataStream to play back
                AudioDataStream as = new AudioDataStream(audioData);

                // Play the sound clip
                AudioPlayer.player.start(stream = as);
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void loop() {

        try {

            if (audioData != null) {

                // Create a looping AudioDataStream
                ContinuousAudioDataStream cs = new ContinuousAudioDataStream(
                        audioData);

                // Play the sound clip
                AudioPlayer.player.start(stream = cs);
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void stop() {

        try {

            if (stream != null) {

                // Stop the sound clip
                AudioPlayer.player.stop(stream);
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
