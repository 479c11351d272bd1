package com.ibm.oti.appletviewer;

import java.applet.AudioClip;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * An AudioClip that plays the sound at its URL through javax.sound.sampled.
 * Where the sound can't be read or the host has no sound device, play and loop
 * do nothing.
 */
public class ViewerAudioClip implements AudioClip {

protected URL url;
protected Clip clip;

public void setURL(URL url) {
	this.url = url;
}

/**
 * Opens the clip on first use; answers null when that fails.
 */
protected synchronized Clip getClip() {
	if (clip == null) {
		clip = (Clip) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					Clip c = AudioSystem.getClip();
					c.open(AudioSystem.getAudioInputStream(url));
					return c;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	return clip;
}

public void play() {
	Clip c = getClip();
	if (c != null) {
		c.setFramePosition(0);
		c.start();
	}
}

public void loop() {
	Clip c = getClip();
	if (c != null)
		c.loop(Clip.LOOP_CONTINUOUSLY);
}

public void stop() {
	if (clip != null)
		clip.stop();
}
}
