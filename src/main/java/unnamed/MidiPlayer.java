/*
 * Drives one looping MIDI player and keeps it in step with pause, resume and audio-device changes.
 * play builds a Player from a classpath resource, registers this object as its listener, loops it
 * without end and sets the volume. pause mutes the player and then stops or closes it; resume
 * unmutes it and either restarts it or rebuilds it through play; close releases it. playerUpdate
 * records a device loss and, when the device comes back, sets GameData.musicPending to true again.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Looping MIDI player. GameData.musicPending goes false after a successful start or resume and true
 * after a failure.
 */
public final class MidiPlayer implements PlayerListener {

	public Player player;
	private VolumeControl volumeControl;
	private boolean volumeEnabled = true;
	private boolean volumeForced = false;
	private boolean closeOnStop = false;
	/**
	 * Set only by DEVICE_UNAVAILABLE for a player that is not closed, and cleared when
	 * DEVICE_AVAILABLE follows.
	 */
	public boolean deviceLost;
	private boolean alertOnAvailable = false;

	public MidiPlayer() {
		this.volumeEnabled = true;
		MidiPlayer.this.deviceLost = false;
	}

	public final void playerUpdate(Player source, String event, Object eventData) {

		// Losing the device while closed is ignored.
		if (event.compareTo(DEVICE_UNAVAILABLE) == 0
				&& source != null
				&& source.getState() != Player.CLOSED) {

			MidiPlayer.this.deviceLost = true;

		}

		if (event.compareTo(DEVICE_AVAILABLE) == 0) {

			if (MidiPlayer.this.alertOnAvailable) {

				AlertType.ERROR.playSound(Display.getDisplay(GameData.midlet));

			}

			if (MidiPlayer.this.deviceLost) {

				MidiPlayer.this.deviceLost = false;
				GameData.musicPending = true;
			}
		}
	}

	public final void play(String musicId) {
		try {

			this.player = Manager.createPlayer(
					getClass().getResourceAsStream(musicId),
					"audio/midi");
			this.player.addPlayerListener(this);

			// A loop count of -1 makes the Player repeat without end.
			this.player.setLoopCount(-1);
			this.player.start();

			if (this.volumeEnabled || this.volumeForced) {

				this.volumeControl = (VolumeControl) ((Controllable) this.player)
						.getControl("VolumeControl");
				// VolumeControl levels run from 0 to 100, so 40 is a little under half volume.
				this.volumeControl.setLevel(40);
			}

			GameData.musicPending = false;

		} catch (Exception e) {
			GameData.musicPending = true;

			// The failed player is released and set to null, so a later pause or close meets a
			// null player and ends in its catch block with no effect.
			if (this.player != null) {

				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
		}
	}

	public final void pause() {
		try {

			if (this.volumeEnabled || this.volumeForced) {
				try {

					if (this.volumeControl != null) {

						this.volumeControl.setMute(true);
					}

				} catch (Exception ignored) {
				}

			}

			// stop keeps the player's resources so resume can start it again. The close path frees
			// them, and resume then rebuilds the player through play.
			if (!this.closeOnStop) {

				this.player.stop();

			} else {

				close();
			}

		} catch (Exception e) {

		}
	}

	public final void resume() {
		try {

			// With sound off nothing restarts, but musicPending still goes false.
			if (GameData.soundOn) {

				if (this.volumeEnabled || this.volumeForced) {
					try {

						if (this.volumeControl != null) {

							this.volumeControl.setMute(false);
						}

					} catch (Exception ignored) {
					}

				}

				if (this.closeOnStop) {

					// play sets musicPending itself, so the method returns before the assignment
					// below.
					play(GameData.musicPath);
					return;

				} else {

					this.player.start();

				}

			}

			GameData.musicPending = false;

		} catch (Exception e) {
			GameData.musicPending = true;

			if (this.player != null) {

				this.player.deallocate();
				this.player.close();
			}

			this.player = null;
		}
	}

	public final void close() {
		try {

			// Only a started player needs stopping before it is released.
			if (this.player.getState() == Player.STARTED) {

				this.player.stop();
			}
			// Any exception here, including one from a null player, is swallowed.
			this.player.deallocate();
			this.player.close();

		} catch (Exception e) {
		}
	}
}
