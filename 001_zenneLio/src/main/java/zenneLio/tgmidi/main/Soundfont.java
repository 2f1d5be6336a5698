/*
 * Pairs a soundfont file location with an enabled flag; the location is fixed after construction,
 * while the flag can be toggled.
 */
package zenneLio.tgmidi.main;

import java.io.File;

/**
 * A soundfont in TGMIDI's list
 */
public class Soundfont {

	private File location;
	private boolean enabled;

	public Soundfont(File location, boolean enabled) {
		this.location = location;
		this.enabled = enabled;
	}

	public File getLocation() {
		return location;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
