/*
 * Builds the main window content and connects the synthesizer to a MIDI input port. The
 * constructor runs in a fixed order: it makes the settings folder, loads the soundfont list and
 * settings, starts TGMSynthesizer and applies the settings, finds the device named "loopMIDI
 * Port", builds a "Soundfonts" tab and a "Settings" tab, loads the enabled soundfonts, routes the
 * port's transmitter into a LoopMidiReceiver, and starts a thread that shows the voice count. The
 * soundfonts list and the left-side tab pane are kept index-parallel, so tab i always shows
 * soundfonts.get(i). Every edit is saved through Settings at once, but soundfont and audio
 * frequency changes only reach the synthesizer after a restart. windowClosing stops the
 * synthesizer and closes the port.
 */
package zenneLio.tgmidi.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Transmitter;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import zenneLio.synthesizer.main.MidiEvent;
import zenneLio.synthesizer.main.TGMSynthesizer;
import zenneLio.tgmidi.main.Settings;
import zenneLio.tgmidi.main.Soundfont;
import zenneLio.tgmidi.midi.LoopMidiReceiver;

/**
 * 
 * The main TGMIDI panel
 *
 */
public class TGMIDIPanel extends JPanel implements WindowListener{

	/**
	 * Self-reference used as the parent for dialogs shown from the anonymous listeners and the
	 * debug thread. It is assigned partway through the constructor, so dialogs shown while the
	 * stored settings are being applied still see null and get no parent component.
	 */
	private TGMIDIPanel instance;
	
	/**
	 * loopMIDI port transmitter
	 */
	private Transmitter loopMidiTransmitter;
	
	/**
	 * The loopMIDI port device
	 */
	private MidiDevice loopMidi = null;
	
	/**
	 * A list of the soundfonts
	 */
	private List<Soundfont> soundfonts;
	
	/**
	 * The previous audio frequency
	 */
	private int previousValue = 44100;
	
	/**
	 * TGMIDI's settings
	 */
	private Settings settings;

	/**
	 * Created near the end of the constructor, before the debug thread starts, and afterwards
	 * written only through invokeLater from that thread.
	 */
	private JLabel lblCurrentVoices;
	
	/**
	 * Debug thread
	 *
	 */
	private class DebugThread implements Runnable
	{

		/**
		 * Polls the synthesizer every 50 ms and posts the voice count to the label, so the display
		 * refreshes at most about 20 times per second. The loop ends only when isSynthStarted
		 * reports false.
		 */
		@Override
		public void run()
		{
			while(TGMSynthesizer.isSynthStarted())
			{
				try
				{
					// Built on this background thread and held in a final local so the Runnable
					// below can capture it; with 12 active voices and a limit of 500 it reads
					// "Current active voices: 12/500".
					final String text = "Current active voices: " + TGMSynthesizer.getActiveVoices() + "/" + TGMSynthesizer.getMaxVoices();
					// The label is changed on the event dispatch thread, as Swing asks.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							lblCurrentVoices.setText(text);
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error generating debug string", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					// An interrupted sleep is only printed, and the loop keeps polling.
					Thread.sleep(50);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Creates the panel
	 */
	public TGMIDIPanel()
	{
		try
		{
			// The path is the APPDATA environment variable plus a Windows-style "\TGMIDI\" suffix;
			// if the variable is unset, string concatenation yields a path starting with "null".
			// mkdir creates only the last folder level, and any exception here ends the process
			// with status 1.
			File folder = new File(System.getenv("appdata") + "\\TGMIDI\\");
			if(!folder.exists())
			{
				folder.mkdir();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error creating settings folder", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		try
		{
			// If loading fails, an empty list is used so that the tabs and buttons can still be
			// built and new soundfonts added.
			soundfonts = Settings.loadSoundfonts();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			soundfonts = new ArrayList<Soundfont>();
			JOptionPane.showMessageDialog(this, "Error loading soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
		}
		try
		{
			settings = Settings.loadSettings();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Fallback settings used when loading fails; the 44100 matches the value previousValue
			// starts with.
			settings = new Settings(100,500, 0, 44100, false, false);
			JOptionPane.showMessageDialog(this, "Error loading settings", "Error", JOptionPane.ERROR_MESSAGE);
			
		}
		try
		{
			// The audio frequency is read only here, when the synthesizer starts, which is why the
			// frequency combo box asks for a restart. Failing to start is fatal.
			TGMSynthesizer.startSynth(settings.getAudioFrequency());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error starting TGM's synthesizer", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		try
		{
			// The stored values are pushed to the synthesizer after it has started. The checkbox
			// listeners below pass the same booleans to the same setters, so startup and later
			// toggles agree.
			TGMSynthesizer.setVolume(settings.getVolume());
			TGMSynthesizer.setOnlyReleaseOnOverlapingInstances(settings.isNoteOff());
			TGMSynthesizer.setUseFx(settings.isDisableFx());
			TGMSynthesizer.setMaxVoices(settings.getVoiceLimit());
			TGMSynthesizer.setRenderingLimit(settings.getRenderingLimit());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(instance, "Error applying settings", "Error", JOptionPane.ERROR_MESSAGE);
			// Returning here leaves the panel empty: no tabs are built, no MIDI device is searched
			// for, and no debug thread runs.
			return;
		}
		setBackground(Color.WHITE);
		instance = this;
		MidiDevice device = null;
		// Only devices whose getMaxTransmitters is not 0 can deliver MIDI input. The MidiSystem
		// API uses -1 for an unlimited number, which also passes. The name must match "loopMIDI
		// Port" exactly, the first match wins because of the break, and any exception during the
		// search is fatal.
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		for(int i = 0; i < infos.length; i++)
		{
			try
			{
				device = MidiSystem.getMidiDevice(infos[i]);
				if(device.getMaxTransmitters() != 0)
				{
					String name = device.getDeviceInfo().getName();
					if(name.equals("loopMIDI Port"))
					{
						loopMidi = device;
						break;
					}
				}
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(null, "Error searching available MIDI input devices for loopMIDI", "Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				System.exit(1);
			}
		}
		setPreferredSize(new Dimension(627, 400));
		// With a null layout, every component below is placed by absolute setBounds coordinates
		// inside the fixed 627x400 preferred size.
		setLayout(null);
		JPanel soundfontsPanel = new JPanel();
		soundfontsPanel.setBackground(Color.WHITE);
		soundfontsPanel.setLayout(null);
		final JTabbedPane soundfontsPane = new JTabbedPane(JTabbedPane.LEFT);
		soundfontsPane.setBounds(10, 11, 586, 278);
		soundfontsPane.setBackground(Color.WHITE);
		soundfontsPanel.add(soundfontsPane);
		// Tab titles are 1-based positions. The "<html>" prefix makes Swing render the label as
		// HTML, so a long path wraps instead of being cut off.
		int counter = 1;
		for(Soundfont sf : soundfonts)
		{
			soundfontsPane.add(Integer.toString(counter), new JLabel("<html>" + sf.getLocation() + " (" + ((sf.isEnabled()) ? "enabled" : "disabled") + ")"));
			counter++;
		}
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBackground(Color.WHITE);
		tabbedPane.add("Soundfonts", soundfontsPanel);
		final JFileChooser sfChooser = new JFileChooser();
		sfChooser.setDialogTitle("Select a soundfont");
		sfChooser.setFileFilter(new FileNameExtensionFilter("Soundfonts", "sf2", "SF2", "sfz", "SFZ"));
		JButton btnAdd = new JButton("Add");
		btnAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// A chosen file must exist. It is appended to the list as enabled and gets a tab
				// titled with the new list size, which keeps the 1-based numbering; for example, a
				// fourth soundfont gets the tab "4". The list is saved, but the synthesizer keeps
				// its current fonts until a restart.
				if(sfChooser.showOpenDialog(instance) == JFileChooser.APPROVE_OPTION)
				{
					if(!sfChooser.getSelectedFile().exists())
					{
						JOptionPane.showMessageDialog(instance, "The selected file doesnt exist", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					Soundfont sf = new Soundfont(sfChooser.getSelectedFile(), true);
					soundfonts.add(sf);
					soundfontsPane.add(Integer.toString(soundfonts.size()), new JLabel("<html>" + sf.getLocation() + " (" + ((sf.isEnabled()) ? "enabled" : "disabled") + ")"));
					JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
					try
					{
						Settings.saveSoundfonts(soundfonts);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
		});
		btnAdd.setBounds(10, 316, 89, 23);
		soundfontsPanel.add(btnAdd);
		JButton btnRemove = new JButton("Remove");
		btnRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedIndex returns -1 when the pane has no tabs, so an empty list does
				// nothing.
				if(soundfontsPane.getSelectedIndex() < 0)
				{
					return;
				}
				// The list entry is removed first, while the pane still reports the old selected
				// index, and then the tab with that same index is removed, keeping both
				// index-parallel.
				soundfonts.remove(soundfontsPane.getSelectedIndex());
				soundfontsPane.remove(soundfontsPane.getSelectedIndex());
				JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					 Settings.saveSoundfonts(soundfonts);
				}
				catch(Exception dx)
				{
					dx.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
				}
				// Renumbers the remaining tabs by installing a numbered label as each tab
				// component; removing tab 2 of 4 leaves titles "1","3","4", which this loop shows
				// as 1, 2, 3.
				for(int i = 0; i < soundfonts.size(); i++)
				{
					soundfontsPane.setTabComponentAt(i, new JLabel(Integer.toString(i + 1)));
				}
			}
			
		});
		btnRemove.setBounds(109, 316, 89, 23);
		soundfontsPanel.add(btnRemove);
		JButton btnMoveUp = new JButton("Move up");
		btnMoveUp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The first entry (index 0) has nothing above it, and no selection gives -1; both
				// return early.
				if(soundfontsPane.getSelectedIndex() < 1 || soundfonts.size() == 0)
				{
					return;
				}
				// Swaps entry indx with the one above it. Both labels are built from the old
				// positions before the swap. For example, with indx=2, the tab at 1 is replaced by
				// the old entry 2 titled "2", the list entries swap, and the tab at 2 is replaced
				// by the old entry 1 titled "3". Replacing each tab with remove-then-insert at the
				// same index leaves the tab count unchanged between the steps.
				int indx = soundfontsPane.getSelectedIndex();
				JLabel lbl = new JLabel("<html>" + soundfonts.get(indx - 1).getLocation() + " (" + ((soundfonts.get(indx - 1).isEnabled()) ? "enabled" : "disabled") + ")");
				Soundfont sf = soundfonts.get(indx - 1);
				JLabel lbl2 = new JLabel("<html>" + soundfonts.get(indx).getLocation() + " (" + ((soundfonts.get(indx).isEnabled()) ? "enabled" : "disabled") + ")");
				soundfontsPane.removeTabAt(indx - 1);
				soundfontsPane.insertTab(Integer.toString(indx), null, lbl2, null, indx - 1);
				soundfonts.set(indx - 1, soundfonts.get(indx));
				soundfonts.set(indx, sf);
				soundfontsPane.removeTabAt(indx);
				soundfontsPane.insertTab(Integer.toString(indx + 1), null, lbl, null, indx);
				soundfontsPane.repaint();
				JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					 Settings.saveSoundfonts(soundfonts);
				}
				catch(Exception dx)
				{
					dx.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		btnMoveUp.setBounds(208, 316, 89, 23);
		soundfontsPanel.add(btnMoveUp);
		JButton btnMoveDown = new JButton("Move down");
		btnMoveDown.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The last entry cannot move down, and a list of fewer than two entries has
				// nothing to swap.
				if(soundfontsPane.getSelectedIndex() >= soundfonts.size() - 1 || soundfonts.size() < 2)
				{
					return;
				}
				// Mirror of move up, swapping indx with indx+1. For example, with indx=0 and three
				// entries, the tab at 1 becomes the old entry 0 titled "2", the list entries swap,
				// and the tab at 0 becomes the old entry 1 titled "1".
				int indx = soundfontsPane.getSelectedIndex();
				JLabel lbl = new JLabel("<html>" + soundfonts.get(indx + 1).getLocation() + " (" + ((soundfonts.get(indx + 1).isEnabled()) ? "enabled" : "disabled") + ")");
				Soundfont sf = soundfonts.get(indx + 1);
				JLabel lbl2 = new JLabel("<html>" + soundfonts.get(indx).getLocation() + " (" + ((soundfonts.get(indx).isEnabled()) ? "enabled" : "disabled") + ")");
				soundfontsPane.removeTabAt(indx + 1);
				soundfontsPane.insertTab(Integer.toString(indx + 2), null, lbl2, null, indx + 1);
				soundfonts.set(indx + 1, soundfonts.get(indx));
				soundfonts.set(indx, sf);
				soundfontsPane.removeTabAt(indx);
				soundfontsPane.insertTab(Integer.toString(indx + 1), null, lbl, null, indx);
				soundfontsPane.repaint();
				JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					 Settings.saveSoundfonts(soundfonts);
				}
				catch(Exception dx)
				{
					dx.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		btnMoveDown.setBounds(307, 316, 89, 23);
		soundfontsPanel.add(btnMoveDown);
		JButton btnEnableSf = new JButton("Enable SF");
		btnEnableSf.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The entry is changed in place and its tab is rebuilt, because the label text is
				// fixed at creation and would otherwise keep showing the old state. With no
				// soundfont no tab is selected and there is nothing to change.
				if(soundfontsPane.getSelectedIndex() < 0)
				{
					return;
				}
				// sf refers to the same object that is enabled on the next line, so the rebuilt
				// label reads the new state.
				Soundfont sf = soundfonts.get(soundfontsPane.getSelectedIndex());
				soundfonts.get(soundfontsPane.getSelectedIndex()).setEnabled(true);
				int indx = soundfontsPane.getSelectedIndex();
				soundfontsPane.removeTabAt(indx);
				soundfontsPane.insertTab(Integer.toString(indx + 1), null, new JLabel("<html>" + sf.getLocation() + " (" + ((sf.isEnabled()) ? "enabled" : "disabled") + ")"), null, indx);
				// Removing the selected tab moves the selection elsewhere, so it is put back on
				// the rebuilt tab.
				soundfontsPane.setSelectedIndex(indx);
				JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					 Settings.saveSoundfonts(soundfonts);
				}
				catch(Exception dx)
				{
					dx.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		btnEnableSf.setBounds(406, 316, 89, 23);
		soundfontsPanel.add(btnEnableSf);
		JButton btnDisableSf = new JButton("Disable SF");
		btnDisableSf.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow as "Enable SF" with the flag cleared; no selection returns early.
				if(soundfontsPane.getSelectedIndex() < 0)
				{
					return;
				}
				// Taken before setEnabled(false) but is the same object, so the new label shows
				// "disabled".
				Soundfont sf = soundfonts.get(soundfontsPane.getSelectedIndex());
				soundfonts.get(soundfontsPane.getSelectedIndex()).setEnabled(false);
				int indx = soundfontsPane.getSelectedIndex();
				soundfontsPane.removeTabAt(indx);
				soundfontsPane.insertTab(Integer.toString(indx + 1), null, new JLabel("<html>" + sf.getLocation() + " (" + ((sf.isEnabled()) ? "enabled" : "disabled") + ")"), null, indx);
				soundfontsPane.setSelectedIndex(indx);
				JOptionPane.showMessageDialog(instance, "To apply changes to the soundfont list, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					 Settings.saveSoundfonts(soundfonts);
				}
				catch(Exception dx)
				{
					dx.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving soundfont list", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		btnDisableSf.setBounds(507, 316, 89, 23);
		soundfontsPanel.add(btnDisableSf);
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(null);
		settingsPanel.setBackground(Color.WHITE);
		tabbedPane.add("Settings", settingsPanel);
		// The default JSlider runs from 0 to 100 and starts at 50, which matches this initial
		// text. setValue below replaces the text through the listener whenever the stored volume
		// is not 50.
		final JLabel lblVolume = new JLabel("Volume: 50%");
		lblVolume.setBounds(10, 12, 583, 14);
		settingsPanel.add(lblVolume);
		final JSlider slider = new JSlider();
		slider.setMinorTickSpacing(2);
		// Runs on every value change, including each step while dragging, and each change both
		// updates the synthesizer and writes the settings file.
		slider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				lblVolume.setText("Volume: " + slider.getValue() + "%");
				settings.setVolume(slider.getValue());
				try
				{
					TGMSynthesizer.setVolume(slider.getValue());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error changing volume", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					Settings.saveSettings(settings);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		slider.setMajorTickSpacing(10);
		// Called after the listener is attached, so a stored volume other than 50 fires it once at
		// startup, re-applying and saving the value.
		slider.setValue(settings.getVolume());
		slider.setPaintTicks(true);
		slider.setBackground(Color.WHITE);
		slider.setBounds(10, 37, 583, 26);
		settingsPanel.add(slider);
		final JCheckBox chckbxDisableSoundEffects = new JCheckBox("Disable sound effects (can reduce CPU usage)");
		// A ChangeListener on a button also fires for pressed, armed and rollover changes in its
		// model, so this handler can run and save several times without the selection changing.
		chckbxDisableSoundEffects.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				settings.setDisableFx(chckbxDisableSoundEffects.isSelected());
				try
				{
					TGMSynthesizer.setUseFx(chckbxDisableSoundEffects.isSelected());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error " + ((chckbxDisableSoundEffects.isSelected()) ? "enabling" : "disabling") + " sound effects", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					Settings.saveSettings(settings);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		chckbxDisableSoundEffects.setBackground(Color.WHITE);
		chckbxDisableSoundEffects.setBounds(10, 70, 247, 23);
		settingsPanel.add(chckbxDisableSoundEffects);
		// Set after the listener is attached, so restoring the stored state re-applies it to the
		// synthesizer and saves it.
		chckbxDisableSoundEffects.setSelected(settings.isDisableFx());
		final JCheckBox chckbxOnlyReleaseThe = new JCheckBox("Only release the oldest instance upon a note off event when there are overlapping instances of that note");
		chckbxOnlyReleaseThe.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				settings.setNoteOff(chckbxOnlyReleaseThe.isSelected());
				try
				{
					TGMSynthesizer.setOnlyReleaseOnOverlapingInstances(chckbxOnlyReleaseThe.isSelected());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error " + ((chckbxOnlyReleaseThe.isSelected()) ? "enabling" : "disabling") + " that option", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					Settings.saveSettings(settings);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		chckbxOnlyReleaseThe.setBackground(Color.WHITE);
		chckbxOnlyReleaseThe.setBounds(10, 97, 583, 23);
		settingsPanel.add(chckbxOnlyReleaseThe);
		chckbxOnlyReleaseThe.setSelected(settings.isNoteOff());
		JLabel lblSetVoiceLimit = new JLabel("Set voice limit:");
		lblSetVoiceLimit.setBounds(10, 129, 80, 14);
		settingsPanel.add(lblSetVoiceLimit);
		final JSpinner voiceLimitSpinner = new JSpinner();
		voiceLimitSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// The spinner value is parsed through its string form. The model set below keeps
				// it a whole number from 1 to 100000.
				settings.setVoiceLimit(Integer.parseInt(voiceLimitSpinner.getValue().toString()));
				try
				{
					TGMSynthesizer.setMaxVoices(Integer.parseInt(voiceLimitSpinner.getValue().toString()));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error changing voice limit", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					Settings.saveSettings(settings);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		// Starts at 500 with steps of 1. The stored limit is set afterwards and, if it differs,
		// fires the listener, which re-applies and saves it.
		voiceLimitSpinner.setModel(new SpinnerNumberModel(500, 1, 100000, 1));
		voiceLimitSpinner.setBounds(497, 126, 96, 20);
		settingsPanel.add(voiceLimitSpinner);
		voiceLimitSpinner.setValue(settings.getVoiceLimit());
		JLabel lblSet = new JLabel("Set maximum rendering time percentage limit:");
		lblSet.setBounds(10, 154, 303, 14);
		settingsPanel.add(lblSet);
		final JSpinner renderingLimitSpinner = new JSpinner();
		renderingLimitSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				settings.setRenderingLimit(Integer.parseInt(renderingLimitSpinner.getValue().toString()));
				try
				{
					TGMSynthesizer.setRenderingLimit(Integer.parseInt(renderingLimitSpinner.getValue().toString()));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error setting maximum rendering time percentage limit", "Error", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					Settings.saveSettings(settings);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		// The rendering limit runs from 1 to 100 and defaults to 100.
		renderingLimitSpinner.setModel(new SpinnerNumberModel(100, 1, 100, 1));
		renderingLimitSpinner.setBounds(497, 151, 96, 20);
		settingsPanel.add(renderingLimitSpinner);
		renderingLimitSpinner.setValue(settings.getRenderingLimit());
		JLabel lblSetAudioFrequency = new JLabel("Set audio frequency:");
		lblSetAudioFrequency.setBounds(10, 179, 174, 14);
		settingsPanel.add(lblSetAudioFrequency);
		// previousValue holds the frequency last saved, which the combo box listener compares
		// against to ignore repeat selections.
		previousValue = settings.getAudioFrequency();
		final JComboBox<Integer> comboBox = new JComboBox<Integer>();
		Integer[] values = new Integer[]{352800, 192000, 176400, 142180, 96000, 88200, 74750, 66150, 50400, 50000, 48000, 47250, 44100, 44056, 37800, 34750, 32000, 22050, 16000, 11025, 8000, 4000};
		comboBox.setModel(new DefaultComboBoxModel<Integer>(values));
		// Comparing an Integer element with an int unboxes it, so this matches by value. If the
		// stored frequency is not in the list, the combo box stays on its first item, 352800,
		// while previousValue keeps the stored value.
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] == settings.getAudioFrequency())
			{
				previousValue = values[i];
				comboBox.setSelectedIndex(i);
				break;
			}
		}
		// Attached after the initial selection, so restoring the stored frequency neither saves
		// nor shows the restart notice.
		comboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Acts only on a real change; choosing the value already saved does nothing. The
				// new frequency is saved but not sent to the synthesizer, which read its frequency
				// once at startup.
				if(Integer.parseInt(comboBox.getSelectedItem().toString()) != previousValue)
				{
					// Prints the old and new values to standard output, for example "44100,48000".
					System.out.println(previousValue + "," + Integer.parseInt(comboBox.getSelectedItem().toString()));
					settings.setAudioFrequency(Integer.parseInt(comboBox.getSelectedItem().toString()));
					JOptionPane.showMessageDialog(instance, "To apply changes to this setting, restart TGMIDI", "Information", JOptionPane.INFORMATION_MESSAGE);
					previousValue = Integer.parseInt(comboBox.getSelectedItem().toString());
					try
					{
						Settings.saveSettings(settings);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						JOptionPane.showMessageDialog(instance, "Error saving settings", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		comboBox.setBackground(Color.WHITE);
		comboBox.setBounds(497, 176, 96, 20);
		settingsPanel.add(comboBox);
		JButton btnSendNoteoffTo = new JButton("Send NoteOff to all channels");
		btnSendNoteoffTo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Sends the same event to each of the 16 MIDI channels, 0 to 15. An exception
					// stops the loop, so later channels are skipped.
					for(int i = 0; i < 16; i++)
					{
						TGMSynthesizer.sendEvent(new MidiEvent(18, i, 0, 0));
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(instance, "Error sending NoteOff to all channels", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		btnSendNoteoffTo.setBounds(10, 204, 174, 23);
		settingsPanel.add(btnSendNoteoffTo);
		// The "0/" text stands until the debug thread's first update replaces it.
		lblCurrentVoices = new JLabel("Current active voices: 0/" + settings.getVoiceLimit());
		lblCurrentVoices.setBounds(10, 325, 219, 14);
		settingsPanel.add(lblCurrentVoices);
		tabbedPane.setSelectedIndex(0);
		tabbedPane.setBounds(10, 11, 608, 378);
		add(tabbedPane);
		// The missing-port check comes only after the UI is built, and it ends the process before
		// any soundfont is loaded.
		if(loopMidi == null)
		{
			JOptionPane.showMessageDialog(null, "Couldnt find loopMIDI port. Did you install loopMIDI and created a loopMIDI port?", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		// sfPaths stays null for an empty list, in which case loadFonts is never called. Missing
		// files are reported and skipped, disabled ones are skipped silently, and the remaining
		// paths keep list order, which is the order the move buttons change.
		List<String> sfPaths = null;
		if(!soundfonts.isEmpty())
		{
			sfPaths = new ArrayList<String>();
			for(Soundfont sf : soundfonts)
			{
				if(sf.getLocation().exists())
				{
					if(sf.isEnabled())
					{
						sfPaths.add(sf.getLocation().getPath());
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this, "The soundfont " + sf.getLocation().getPath() + " was not found", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			try
			{
				TGMSynthesizer.loadFonts(sfPaths);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error loading soundfonts", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		try
		{
			// The device is opened only if needed, and its transmitter then hands incoming MIDI
			// messages to a new LoopMidiReceiver. A failure returns early, so the debug thread is
			// not started.
			if(!loopMidi.isOpen())
			{
				loopMidi.open();
			}
			loopMidiTransmitter = loopMidi.getTransmitter();
			loopMidiTransmitter.setReceiver(new LoopMidiReceiver());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(instance, "Error starting loopMIDI port", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Started last, once the port is connected and lblCurrentVoices exists.
		new Thread(new DebugThread()).start();
	}

	/**
	 * Only windowClosing does work; the other WindowListener methods are empty.
	 */
	@Override
	public void windowActivated(WindowEvent event)
	{
		
	}

	@Override
	public void windowClosed(WindowEvent event)
	{
		
	}

	/**
	 * Runs only if this panel is registered as a listener on its window. The synthesizer is
	 * stopped first, and each step has its own try block, so the port is still closed if stopping
	 * fails.
	 */
	@Override
	public void windowClosing(WindowEvent event)
	{
		try
		{
			TGMSynthesizer.stopSynth();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error closing TGM's Synthesizer", "Error", JOptionPane.ERROR_MESSAGE);
		}
		try
		{
			loopMidi.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error closing loopMIDI port", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent event)
	{
		
	}

	@Override
	public void windowDeiconified(WindowEvent event)
	{
		
	}

	@Override
	public void windowIconified(WindowEvent event)
	{
		
	}

	@Override
	public void windowOpened(WindowEvent event)
	{
		
	}
}
