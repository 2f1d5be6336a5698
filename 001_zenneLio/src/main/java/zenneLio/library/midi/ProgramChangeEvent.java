/*
 * MIDI program change event that keeps its program number and channel in fields with getters and
 * setters.
 */
package zenneLio.library.midi;

public class ProgramChangeEvent extends MIDIEvent {
	
	private int program;
	private int channel;

	public ProgramChangeEvent(long tick, int program, int channel, long delta) {
		// Status byte is 0xC0 plus the channel, so channel 2 gives 0xC2 and channels 0 to 15 stay
		// within 0xC0 to 0xCF.
		super(tick, false, (byte)(0xC0 + channel), 2, delta);
		
		this.program = program;
		this.channel = channel;
	}
	
	public int getProgram(){ return this.program; }
	public void setProgram(int prgrm){ this.program = prgrm; } 
	
	public int getChannel(){ return this.channel; }
	public void setChannel(int chan){ this.channel = chan; }
	
	@Override
	public void setDelta(long delta){
		super.setDelta(delta);
	}
	
	@Override
	public long getDelta(){
		return super.getDelta();
	}

}
