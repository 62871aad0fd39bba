/*
 * Shows guitar-style chord diagrams read from the resource /akkord.txt, one eight-line record per
 * chord. The constructor loads the localized labels, builds the commands and the search text box,
 * opens the resource and loads the first record named "C". Keys and commands set the text box to a
 * chord name and call get, which fills dat by reading forward through the shared stream. paint
 * then draws dat as a caption, a grid of per-character images and the chord name. The stream is
 * never rewound between searches, so each search resumes where the last one stopped.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

class AkkordCanvas extends Canvas implements CommandListener {
	MIDlet midlet;
	Display dpy;
	Lang lang;
	/**
	 * Lines of the current record: index 0 is the caption, 1 to 6 are rows of glyph characters,
	 * and 7 is the chord name that get compares against.
	 */
	String[] dat;
	
	Command exit_cmd;
	Command search_cmd;
	Command help_cmd;
	Command next_cmd;
	
	/**
	 * Kept open across calls, so repeating the same name moves on to the next matching record;
	 * this is how Alternative works.
	 */
	InputStream is;
	
	TextBox tb;
	Command ok_cmd;
	
	public AkkordCanvas( MIDlet m ) {
		midlet = m;
		dpy = Display.getDisplay( midlet );
		
		
		lang = new Lang( midlet );
		
		addCommand( exit_cmd = new Command( lang.get( "Exit" ), Command.EXIT, 1 ) );
		addCommand( help_cmd = new Command( lang.get( "Help" ), Command.SCREEN, 1 ) );
		addCommand( search_cmd = new Command( lang.get( "Search" ), Command.OK, 1 ) );
		addCommand( next_cmd = new Command( lang.get( "Alternative" ), Command.SCREEN, 1 ) );
		setCommandListener( this );
		
	     // Holds the chord name being searched, at most 8 characters, starting as "C".
	     tb = new TextBox( lang.get( "Search:" ), "C", 8, TextField.ANY );
 
	     tb.addCommand( ok_cmd = new Command( lang.get( "Ok" ), Command.OK, 1 ) );
	     tb.setCommandListener( this );
		
		dat = new String[8];
		is = getClass().getResourceAsStream( "/akkord.txt" );
		get( "C" );
	}

	/* Reads 8-line records until one whose last line (the chord name) matches s;
	   after a second pass over the file without a match it falls back to "C". */
	public void get( String s ) {
		// k records whether the stream has already been reopened during this call.
		int k =  0, temp = 0;
		int st = 0;
		try {
			do {
				st = 0;
				for( int i = 0; i < 8; i++ ) 
					dat[i] = "";
				
				do {
					temp = is.read();
					// LF (10) ends a line and CR (13) is dropped, so files with CRLF line endings
					// give the same lines.
					if( temp == 10 ) {
						st++;
						continue;
					}
					if( temp != -1 && temp != 13 )
						dat[st] = new StringBuffer().append( dat[st] ).append( (char)temp ).toString();
				} while( temp != -1 && st < 8 );
			
				// At the first end of file the resource is reopened and the scan continues from
				// the top; a second end of file in the same call loads "C" instead.
				if( temp == -1 ) {
					if( k != 0 ) {
						get( "C" );
						return;
					} else {
						k = 1;
						is.close();
						is = getClass().getResourceAsStream( "/akkord.txt" );
					}
				}
			
			} while( dat[7].toUpperCase().compareTo( s.toUpperCase() ) != 0 );
		}
		catch( IOException e ) {
			// A read failure closes the MIDlet.
			midlet.notifyDestroyed();
		}
	}	
	
    public void commandAction( Command c, Displayable d ) {
    	if( c == exit_cmd ) {
    		midlet.notifyDestroyed();
    	} else if( c == search_cmd ) {
    		dpy.setCurrent( tb );
    	} else if( c == ok_cmd || c == next_cmd ) {
    		// Both go through key '8', which reads the text box again, so Ok searches for the
    		// typed name and Alternative finds its next match.
    		keyPressed( '8' );
    	} else if( c == help_cmd ) {
    		lang.Help( dpy );
    	}
    }	
	
    
    public void keyPressed( int keyCode ) {
    	switch( keyCode ) {
    	case '#':
    		midlet.notifyDestroyed();
    		break;
    	case '0':
    		lang.Help( dpy );
    		break;
    	case '9':
    		dpy.setCurrent( tb );
    		break;
    	// Keys 1 to 7 choose C D E F G A H and also write the name into the box, so '*' and '8'
    	// act on it afterwards.
    	case '1':
        	tb.setString( "C" );
        	get( "C" );
    		break;
    	case '2':
        	tb.setString( "D" );
        	get( "D" );
    		break;
    	case '3':
        	tb.setString( "E" );
        	get( "E" );
    		break;
    	case '4':
        	tb.setString( "F" );
        	get( "F" );
    		break;
    	case '5':
        	tb.setString( "G" );
        	get( "G" );
    		break;
    	case '6':
        	tb.setString( "A" );
        	get( "A" );
    		break;
    		
    	case '7':
        	tb.setString( "H" );
        	get( "H" );
    		break;    		
    		
    	case '*':
    		// Adds the minor suffix only while the box has room, for example "C" becomes "Cm"; the
    		// search runs either way.
    		if( tb.size() < tb.getMaxSize() )
    			tb.setString( new StringBuffer().append( tb.getString() ).append( "m" ).toString() );
    		get( tb.getString() );
    		break;
    		
    	case '8':
    		String s = tb.getString();
    		dpy.setCurrent( this );
    		// An empty box searches for "C".
    		if( s.length() == 0 )
    			s = "C";
    		get( s );
    		break;
    	default:
    		break;
    	}
    	repaint();
    }    
        
	public void paint( Graphics g ) {
		int start;
		g.setColor( 0xffffff );
		g.fillRect( 0, 0, getWidth(), getHeight() );
					
		try {
			Font f = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
			// 48 is six glyph rows of 8 pixels; the grid plus one bold line is centred vertically.
			// With height 160 and font height 16: (160-64)>>1 = 48, plus 16 gives 64.
			start = (( getHeight() - (48 + f.getHeight()) >> 1 )) + f.getHeight();
			for( int i = 0; i < 6; i++ ) {
				for( int k = 0; k < dat[i+1].length(); k++ ) {
					// Each character c in a row loads the image "/c.png".
					Image img = Image.createImage( new StringBuffer().append( "/" ).append( dat[i+1].charAt( k ) )
					                               .append(".png").toString());
					// Centres ten 8-pixel columns; for width 128, (128-80)>>1 = 24, so column k
					// starts at 24+8k.
					g.drawImage( img, ((getWidth() - 10 * 8 >> 1 )) + k * 8, start + i*8, Graphics.LEFT | Graphics.TOP );
				}
			}
			
			g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL) );
			g.setColor( 0 );
			// The caption starts 40 pixels left of centre, one small-font line above the grid.
			g.drawString( dat[0], (( getWidth()  >> 1 )) - 40, start - Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(),
					Graphics.LEFT | Graphics.TOP );
			
			g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
			g.setColor( 128 );
			// The chord name ends 40 pixels right of centre and is drawn in dark blue (0x000080).
			g.drawString( dat[7], ((getWidth() >> 1 )) + 40, start - f.getHeight(),
					Graphics.RIGHT | Graphics.TOP );			                           
		} catch (IOException e) {}
		
	}	
    
}
