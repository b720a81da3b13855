package com.ea.games.meinfiltrator_row;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Language
{
	public final int BUFFER_SIZE = 8096;

	public static final char END_OF_LINE = '\n';
	
	public static final int ASCII = 0x01;
	public static final int UNICODE = 0x02;
    /**
     * Set by loadStrings before any line is read, and readChar depends on it, so every reader in
     * the process shares one encoding.
     */
    private static int fileType;   

	public static final int DRM_TITLE = 0x00;		
	public static final int DRM_MSG = 0x01;
	public static final int BTN_OK = 0x02;
	
	
	private String curLanguage;

	private static final int NB_STRINGS = 3;	// number of strings in the string table
	public static final String[] strings = new String[NB_STRINGS];
	
	
	public boolean loadStrings(String language)

	{

		if (language == null) return false;

		String filename = "multilang/" + language + ".txt";

		InputStream is = null;

		try
		{
			// Open the stream
			is = CarrierDRM.getInstance().getAssets().open(filename);
			
			if (is == null) return false;

			Vector<String> stringsVector = new Vector<String>();

			DataInputStream dis = new DataInputStream(is);

			//we determine the file type
	        fileType = determineFileType(filename);
	        // A UTF-16 file starts with two byte-order bytes, which must not become part of the
	        // first string.
	        if(fileType == UNICODE){
	        	//we skip the two bytes which determine the file type
	        	dis.skipBytes(2);
	        }	

			// Lines are collected until readTo throws, normally at end of stream, so a last line
			// without a trailing '\n' is dropped. Only the first NB_STRINGS lines are copied. With
			// fewer lines, elementAt throws and false is returned, with the earlier entries
			// already replaced.
			boolean moreString = true;
			
			// read all strings
			while (moreString)
			{
				String tempString;
				try	{
					// read a string until END_OF_LINE
					tempString = Language.readTo (dis, END_OF_LINE, true);		
				} catch (Exception e) {
					moreString = false;
					break;
				}
				
				stringsVector.addElement(tempString);
			}
			
			// fill in the global table
			for (int i = 0; i < strings.length; i++) strings[i] = stringsVector.elementAt(i);
			
			
		} catch (FileNotFoundException e) {
			return false;
		}
		catch (Exception e1) {
			return false;
		}
		finally{
			try{
				is.close();
			}catch(Exception e){
			}
		}

		

		// Only reached on success, so a failed load keeps the previous language name.
		curLanguage = language;
		
		return true;
	}

	
	// reads chars from the stream until the delimiter is found and returns them trimmed
	public static String readTo(DataInput dataInput, char delimiter, boolean trimString) throws IOException {
		char curChar;
		StringBuffer temp = new StringBuffer();
		
		// read the first char
		curChar = readChar(dataInput);
		
		while (curChar != delimiter) {
			// append the read char to temp string
			temp.append(curChar);
			
			// read the next char
			curChar = readChar(dataInput);
		}
		// Trimming also strips the '\r' left by files with CRLF line endings.
		String rString = temp.toString(); 
		
		// trim string
		if (rString != null) rString = rString.trim();
		
		return rString;
	}
	
	// reads a char from a stream, takes into account whether the stream is UNICODE or ASCII
	public static char readChar(DataInput dataInput) throws IOException {
		
		char curChar;
		
		// readUnsignedShort reads big-endian, so the bytes 41 00 give 0x4100, which the swap turns
		// into 0x0041 'A'.
		if (fileType == UNICODE){
			// read the next character
			int unicodeChar = dataInput.readUnsignedShort();

			// swap the two bytes (the file is little endian)
			curChar =  (char)((unicodeChar & 0x0000ff) << 8 
					| (unicodeChar & 0x00ff00) >> 8); 
		} else {
			// get the next char
			curChar = (char)dataInput.readUnsignedByte();
		}
		
		return curChar;
	}
	
	
    public static int determineFileType(String languageFileName){
        int nFileType = ASCII;/*if the first two bytes are "FF FE", we will determine
                                 that the file coding is UTF-16 (little endian), 
                                 otherwise we let the type value to ASCII*/ 
        DataInputStream dataInput = null;
        int twoFirstBytes;
        // The file is opened a second time only to look at its first two bytes. A file shorter
        // than two bytes stays ASCII.
        try{
			//Open the stream
			InputStream is = CarrierDRM.getInstance().getAssets().open(languageFileName);
			
			dataInput = new DataInputStream(is);
    		
			//Get the two first bytes
    		twoFirstBytes = dataInput.readUnsignedShort();

			//for UTF-16 (little endian), we find "FF FE" here
			if(twoFirstBytes == 0XFFFE) 
    			nFileType = UNICODE;
    	}catch(IOException e){
		}
		finally{
			try{
				dataInput.close();
			}catch(Exception e){
			}
		}
	    return nFileType;
    }
	
	// default of getString
	public static String getString (int stringID)
	{
		return getString (stringID, null);
	}
		
	
	public static String getString (int stringID, String[] arguments)
	{
		String curString;

		curString = strings[stringID];
		
		if (arguments == null) return curString;
		
		if (arguments.length == 0) return curString;

		int foundIndex;
		int curArg = 0;

		try
		{
			// Each "%%" takes the next argument in order. The search restarts at index 0, so a
			// "%%" inside an inserted argument is replaced too. Extra arguments are ignored and
			// extra "%%" remain: "Hi %% %%" with {"A"} gives "Hi A %%".
			while (((foundIndex = curString.indexOf("%%")) != -1) && curArg < arguments.length)	// possibly multiple items to replace
			{
				curString = curString.substring(0, foundIndex) + arguments[curArg] + curString.substring(foundIndex + 2);
				curArg++;
			}
		} catch (Exception e) {
			
		}
		return curString;
	}
	
	
	public String getCurrentLanguage() {
		return curLanguage;
	}

}
