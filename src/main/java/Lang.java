/*
 * Loads a table of localized strings from the resource named by the app property dBs-Lang-Data and
 * builds the About alert shown by Help. Entries have the form "$id=text;". The first pass counts
 * entries and the second fills parallel Id and Text arrays. get maps an id to its text and returns
 * the id unchanged when it has no entry.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class Lang {
	private Alert help = null;
	private String Text[], Id[];
	/**
	 * Starts at 1, so it ends as the number of ';' plus one; the spare last slot holds the
	 * not-found placeholder.
	 */
	private int count = 1;
	
	public Lang( MIDlet midlet ) {
		try {
			String lang = midlet.getAppProperty( "dBs-Lang-Data" );
			InputStream is = getClass().getResourceAsStream( lang );
			int k;
			
			do {
				if( (k = is.read()) == ';' )
					count++;
			} while( k != -1 );
			is.close();
			
			Text = new String[count];
			Id = new String[count];
			String s = "";
			
			Text[0] = Id[0] = "#error";
			is = getClass().getResourceAsStream( lang );
			int j = 0;
			do {
				// For example "$Exit=Quit;" stores id Exit with text Quit and puts placeholders in
				// the next slot.
				if( (k = is.read()) == ';' ) {
					Text[j++] = s;
					Text[j] = Id[j] = "#error";
					
				} else if( k == '$' ) {
					s = "";
				} else if( k == '=' ) {
					Id[j] = s;
					s = "";
				} else if( k != -1 && k != 13 ) {
					s = new StringBuffer().append( s ).append( (char)k ).toString();
				}
			} while( k != -1 );
			is.close();
		} catch( Exception e ) { count = 0; }		
		
		try {
			Image img = Image.createImage( "/logo.png" );
			help = new Alert( get( "About" ), get( "(C)AppMaker" ), img, AlertType.INFO );
			help.setTimeout( Alert.FOREVER );
		} catch( Exception e ) { 
			// If the logo cannot be loaded, the alert is shown without an image.
			help = new Alert( get( "About" ), get( "(C)AppMaker"), null, null );
			if( help != null )
				help.setTimeout( Alert.FOREVER );
		}
	}
	
	public String get( String id ) {
		if( count == 0 )
			return id;
		int i = 0;
		// Stops before the last slot, so an unknown id leaves i at count-1, where the "#error"
		// placeholder makes get return the id.
		while( i < count - 1 ) {
			if( Id[i].compareTo( id ) == 0 )
				break;
			else
				i++;
		}
		if( Text[i] == "#error" )
			return id;
		else
			return Text[i];
	}
	
	public void Help( Display d ) {
		if( help != null )
			d.setCurrent( help );
	}
	
}
