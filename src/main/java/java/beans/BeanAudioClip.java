package java.beans;

import java.applet.AudioClip;

/**
 * <code>BeanAudioClip</code> is an <code>AudioClip</code> whose
 * operations do nothing.
 *
 */
public class BeanAudioClip implements AudioClip {

    /**
     * Constructs a new instance of this class.
     */
    public BeanAudioClip() {
    }

    /**
     * This method causes the sound clip to loop repeatedly.
     *
     * @see #play
     * @see #stop
     */
    public void loop() {
        // Do nothing in the default implementation
    }

    /**
     * This method causes the sound clip to be played.
     *
     * @see #loop
     * @see #stop
     */
    public void play() {
        // Do nothing in the default implementation
    }

    /**
     * This method causes the sound clip to stop playing.
     *
     * @see #loop
     * @see #play
     */
    public void stop() {
        // Do nothing in the default implementation
    }

}
