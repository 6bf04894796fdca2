/*
 * Holds one scanned answer card: a candidate number kept as one short per digit position, and the
 * answers kept as one byte per question, each a bit mask of marks. The setters copy caller arrays
 * in, and the getters copy out only into arrays of the exact length. The string methods decode the
 * masks into digits or the letters A to D. likes checks that two cards have the same shape, and
 * equals and scoreAnswer build on it. loadFromFile and saveToFile read and write the same
 * little-endian binary layout.
 */
package renreno.answercardreader.natives;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

public class Answer implements Serializable {
	public static final int		INVALID_ANSWER	= -1;
	private static final long	serialVersionUID	= -2137174313256135146L;
	/**
	 * Stays -1 until set or loaded, and saveToFile refuses to write while it is -1.
	 */
	protected int				version				= INVALID_ANSWER;
	/**
	 * One entry per digit position, where bit j set means digit j is marked, for j from 0 to 9.
	 */
	protected short[]			numberBuffer		= null;
	/**
	 * One byte per question, where bits 0 to 3 mean A to D; the string and equality methods ignore
	 * higher bits, but scoreAnswer compares the whole byte.
	 */
	protected byte[] 			answerBuffer		= null;
	protected int				numberLength		= 0;
	protected int				answerLength		= 0;

	public void setVersion(int ver) {
		version = ver;
	}

	public boolean setNumber(short[] pnumber, int len) {
		boolean ret = false;
		numberBuffer = null;
		numberLength = 0;
		// Invalid input leaves the number cleared and returns false; only the first len entries
		// are copied, so an oversized source array is accepted.
		if (pnumber != null && len >= 1 && pnumber.length >= len) {
			numberLength = len;
			numberBuffer = new short[len];
			System.arraycopy(pnumber, 0, numberBuffer, 0, len);
			ret = true;
		}
		return ret;
	}

	public boolean setAnswer(byte[] panswer, int len) {
		boolean ret = false;
		answerBuffer = null;
		answerLength = 0;
		if (panswer != null && len >= 1 && panswer.length >= len) {
			answerLength = len;
			answerBuffer = new byte[len];
			System.arraycopy(panswer, 0, answerBuffer, 0, len);
			ret = true;
		}
		return ret;
	}

	public int getNumberLength() {
		return numberLength;
	}

	public int getAnswerLength() {
		return answerLength;
	}

	public boolean getNumberBuffer(short[] pnumber) {
		boolean ret = false;
		// The destination must be exactly numberLength long; a larger array is rejected.
		if (numberLength >= 1 && numberBuffer != null && pnumber != null && numberLength == pnumber.length) {
			System.arraycopy(numberBuffer, 0, pnumber, 0, numberLength);
			ret = true;
		}
		return ret;
	}

	public String getNumberString() {
		String nstr = null;
		if (numberBuffer != null && numberLength >= 1) {
			int i, j;
			short flag, fls;
			boolean grep = false;
			nstr = "";
			// Each position contributes its lowest set bit among 0 to 9, and an unmarked position
			// adds nothing, so the result can be shorter than numberLength; for example {4, 0, 3}
			// gives "20".
			for (i = 0; i < numberLength; i++) {
				fls = 1;
				grep = false;
				for (j = 0; j < 10; j++) {
					flag = fls;
					if ((numberBuffer[i] & flag) > 0) {
						nstr += j;
						grep = true;
						break;
					}
					fls <<= 1;
				}
				if (!grep) {
					nstr += "";
				}
			}
		}
		return nstr;
	}

	/**
	 * With queue true the question number is prefixed, and the separator follows every answer
	 * including the last; for example bytes {0x05, 0} with "," give "1:AC,2:_,".
	 */
	public String getAnswerString(boolean queue, String separator) {
		String astr = null;
		if (answerBuffer != null && answerLength >= 1) {
			String spt = "" ;
			if(separator != null){
				spt = separator;
			}
			byte flag;
			astr = "" ;
			for (int i = 0; i < answerLength; i++) {
				if (queue) {
					astr += (i + 1) + ":";
				}
				
				flag = 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "A";
				}
				
				flag = 2;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "B";
				}
				
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "C";
				}
				
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "D";
				}
				
				// nothing marked
				if((answerBuffer[i] & (byte)0x0F) == 0){
					astr += "_";
				}
				
				astr += spt;
			}
		}
		return astr;
	}
	
	/**
	 * Works like the three-argument form, but the question number is wrapped in prefix and
	 * postfix, so "(" and ")" give "(1)A".
	 */
	public String getAnswerString(boolean queue,String prefix, String postfix, String separator) {
		String astr = null;
		if (answerBuffer != null && answerLength >= 1) {
			String spt = "" ;
			if(separator != null){
				spt = separator;
			}
			String pf = "";
			if(prefix != null){
				pf = prefix;
			}
			String sf = "";
			if(postfix != null){
				sf = postfix;
			}
			
			byte flag;
			astr = "" ;
			for (int i = 0; i < answerLength; i++) {
				if (queue) {
					astr += pf + (i + 1) + sf;
				}
				
				flag = 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "A";
				}
				
				flag = 2;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "B";
				}
				
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "C";
				}
				
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "D";
				}
				
				// nothing marked
				if((answerBuffer[i] & (byte)0x0F) == 0){
					astr += "_";
				}
				
				astr += spt;
			}
		}
		return astr;
	}

	public LinkedList<String> getAnswerListString() {
		LinkedList<String> ret = null;
		if (answerBuffer != null && answerLength >= 1) {
			ret = new LinkedList<String>();
			byte flag;
			for (int i = 0; i < answerLength; i++) {
				flag = 1;
				String astr = "";
				if ((answerBuffer[i] & flag) > 0) {
					astr += "A";
				}
				flag = 2;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "B";
				}
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "C";
				}
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					astr += "D";
				}
				
				// nothing marked
				if((answerBuffer[i] & (byte)0x0F) == 0){
					// Here a blank question is written as "-", while the string and array forms
					// use "_".
					astr += "-";
				}
				
				ret.add(astr);
			}
		}
		return ret;
	}

	public String[] getAnswerArrayString() {
		String[] ret = null;
		if (answerBuffer != null && answerLength >= 1) {
			ret = new String[answerLength];
			byte flag;
			for (int i = 0; i < answerLength; i++) {
				flag = 1;
				ret[i] = "";
				if ((answerBuffer[i] & flag) > 0) {
					ret[i] += "A";
				}
				flag = 2;
				if ((answerBuffer[i] & flag) > 0) {
					ret[i] += "B";
				}
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					ret[i] += "C";
				}
				flag <<= 1;
				if ((answerBuffer[i] & flag) > 0) {
					ret[i] += "D";
				}
				// nothing marked
				if((answerBuffer[i] & (byte)0x0F) == 0){
					ret[i] += "_";
				}
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return "Answer [version=" + version + ", numberBuffer=" + Arrays.toString(numberBuffer) + ", answerBuffer="
				+ Arrays.toString(answerBuffer) + ", numberLength=" + numberLength + ", answerLength=" + answerLength
				+ "]";
	}
	
	public boolean getAnswerBuffer(byte[] panswer) {
		boolean ret = false;
		if (answerLength >= 1 && answerBuffer != null && panswer != null && answerLength == panswer.length) {
			System.arraycopy(answerBuffer, 0, panswer, 0, answerLength);
			ret = true;
		}
		return ret;
	}

	/**
	 * Compares shape only: version, both lengths, and whether each buffer is null on both sides or
	 * on neither; contents are not compared.
	 */
	public boolean likes(Answer ans) {
		boolean ret = false;
		if (ans != null && version == ans.version && numberLength == ans.numberLength && answerLength == ans.answerLength) {
			if ((this.numberBuffer == null || ans.numberBuffer != null) && (this.numberBuffer != null || ans.numberBuffer == null)
					&& (this.answerBuffer == null || ans.answerBuffer != null) && (this.answerBuffer != null || ans.answerBuffer == null)) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The parameter type is Answer, so this overloads Object.equals rather than overriding it.
	 */
	public boolean equals(Answer ans) {
		boolean ret = false;
		if (likes(ans) && numberEquals(ans) && answerEquals(ans)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns -1 when the shapes differ; otherwise it counts positions where this card has a
	 * nonzero byte equal to the other card's whole byte, so {1, 2, 0} against {1, 4, 0} scores 1
	 * and a blank never scores.
	 */
	public int scoreAnswer(Answer ans) {
		int sc = INVALID_ANSWER;
		if (likes(ans)) {
			sc = 0;
			for (int i = 0; i < this.answerLength; i++) {
				if(this.answerBuffer[i] != (byte)0 && this.answerBuffer[i] == ans.answerBuffer[i]) sc++;
			}
		}
		return sc;
	}

	public boolean numberEquals(Answer ans) {
		boolean ret = false;
		if (ans != null) {
			if (numberLength != ans.numberLength) {
				MyLog.i("ITAG","numberLength != answer.numberLength");
			} else if (numberBuffer == null || ans.numberBuffer == null) {
				MyLog.i("ITAG","numberBuffer==null || answer.numberBuffer==null");
			} else {
				// Compares the decoded strings, so unmarked positions drop out and only the lowest
				// mark per position matters.
				ret = getNumberString().equals(ans.getNumberString());
			}
		}
		return ret;
	}

	public boolean answerEquals(Answer ans) {
		boolean ret = false;
		if (ans != null) {
			if (answerLength == ans.answerLength && answerBuffer != null && ans.answerBuffer != null) {
				for (int i = 0; i < answerLength; i++) {
					// Only the A to D bits take part, so bytes that differ only above bit 3 still
					// match.
					if ((answerBuffer[i] & 15) != (ans.answerBuffer[i] & 15)) {
						return ret;
					}
				}
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The file layout is three little-endian ints (version, numberLength, answerLength), then
	 * numberLength little-endian shorts, then answerLength raw bytes; all fields are reset before
	 * reading.
	 */
	public boolean loadFromFile(String fileName) {
		boolean ret = false;
		version = INVALID_ANSWER;
		numberBuffer = null;
		answerBuffer = null;
		numberLength = 0;
		answerLength = 0;
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					byte[] buffer = new byte[12];
					// A file shorter than the 12-byte header gives false.
					if (raf.read(buffer) < buffer.length) {
						raf.close();
						return ret;
					}
					ByteBuffer by = ByteBuffer.wrap(buffer);
					by.order(ByteOrder.LITTLE_ENDIAN);
					version = by.getInt();
					numberLength = by.getInt();
					answerLength = by.getInt();
					// An early return leaves version and the lengths as read, with the buffers
					// still null.
					if (version < 0 || numberLength < 1 || answerLength < 1) {
						raf.close();
						return ret;
					}
					// Each number entry takes two bytes on disk.
					buffer = new byte[numberLength * 2];
					if (raf.read(buffer) < buffer.length) {
						raf.close();
						return ret;
					}
					by = ByteBuffer.wrap(buffer);
					by.order(ByteOrder.LITTLE_ENDIAN);
					numberBuffer = new short[numberLength];
					for (int i = 0; i < numberLength; i++) {
						numberBuffer[i] = by.getShort();
					}
					answerBuffer = new byte[answerLength];
					if (raf.read(answerBuffer) < answerBuffer.length) {
						raf.close();
						return ret;
					}
					raf.close();
					ret = true;
				} catch (Exception e) {
					try {
						raf.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		return ret;
	}

	public boolean saveToFile(String fileName) {
		boolean ret = false;
		if (fileName != null) {
			File file = new File(fileName);
			// Nothing is written unless both buffers are present, both lengths are positive and a
			// version is set.
			if (numberBuffer == null || answerBuffer == null || numberLength < 1 || answerLength < 1 || version == INVALID_ANSWER) {
				return ret;
			}
			// Any I/O exception is swallowed, and the method returns false.
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				byte[] buffer = new byte[12];
				ByteBuffer by = ByteBuffer.wrap(buffer);
				by.order(ByteOrder.LITTLE_ENDIAN);
				by.putInt(version);
				by.putInt(numberLength);
				by.putInt(answerLength);
				raf.write(buffer);
				buffer = new byte[numberLength * 2];
				by = ByteBuffer.wrap(buffer);
				by.order(ByteOrder.LITTLE_ENDIAN);
				for (int i = 0; i < numberLength; i++) {
					by.putShort(numberBuffer[i]);
				}
				raf.write(buffer);
				raf.write(answerBuffer);
				raf.close();
				ret = true;
			} catch(Exception e){}
		}
		return ret;
	}
}
