/*
 * Stores more bytes than one Java list can hold by spreading them over three ArrayLists that are
 * filled strictly in order. Callers append through addValue, read back by a long index through
 * getValue, and copy the filled lists out as plain byte arrays through asArrays.
 */
package zenneLio.GoSBuilder.main;

import java.util.ArrayList;
import java.util.List;

public class BigByteList {
	private List<List<Byte>> bigList = new ArrayList<List<Byte>>();
	
	public BigByteList(){
		bigList.add(new ArrayList<Byte>());
		bigList.add(new ArrayList<Byte>());
		bigList.add(new ArrayList<Byte>());
	}
	
	public List<byte[]> asArrays(){
		List<byte[]> toReturn = new ArrayList<byte[]>();
		
		{//generating first array
			if(!bigList.get(0).isEmpty()){
				toReturn.add(new byte[bigList.get(0).size()]);
				
				for(int i = 0; i < bigList.get(0).size(); i++){
					toReturn.get(0)[i] = bigList.get(0).get(i);
				}
			}
		}{
			// Lists fill in order, so a non-empty second list means the first is non-empty too,
			// and toReturn.get(1) is the array just added here.
			if(!bigList.get(1).isEmpty()){
				toReturn.add(new byte[bigList.get(1).size()]);
				
				for(int i = 0; i < bigList.get(1).size(); i++){
					toReturn.get(1)[i] = bigList.get(1).get(i);
				}
			}
		}{
			if(!bigList.get(2).isEmpty()){
				toReturn.add(new byte[bigList.get(2).size()]);
				
				for(int i = 0; i < bigList.get(2).size(); i++){
					toReturn.get(2)[i] = bigList.get(2).get(i);
				}
			}
		}
		
		return toReturn;
	}
	
	public void addValue(byte value) throws Exception{
		try{
			// Each list takes bytes until its size reaches Integer.MAX_VALUE; once all three are
			// that full, no branch runs and the value is dropped without an error.
			if(bigList.get(0).size() < Integer.MAX_VALUE){
				bigList.get(0).add(value);
			}else if(bigList.get(1).size() < Integer.MAX_VALUE){
				bigList.get(1).add(value);
			}else if(bigList.get(2).size() < Integer.MAX_VALUE){
				bigList.get(2).add(value);
			}
		}catch(Exception e){throw e;}
	}
	
	public byte getValue(long value) throws Exception{
		try{
			if(value < 0l){
				return -1;
			}else if((value >= 0l)&&(value <= Integer.MAX_VALUE)){
				return bigList.get(0).get((int)value);
			}else if((value > Integer.MAX_VALUE)&&(value <= 4294967294l)){
				// Example: index 3000000000 reads position 852516353 of the second list
				// (3000000000 - 2147483647).
				return bigList.get(1).get((int)(value - Integer.MAX_VALUE));
			}else if((value > 4294967294l)&&(value <= 6442450941l)){
				return bigList.get(2).get((int)(value - 4294967294l));
			}else{
				return -1;
			}
		}catch(Exception e){throw e;}
	}
}
