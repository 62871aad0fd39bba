/*
 * Shows the chord canvas: it is created on the first start only, and every later start or resume
 * shows that same canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Akkord extends MIDlet {
	AkkordCanvas canvas;
	
	protected void startApp() {
		if( canvas == null )
			canvas = new AkkordCanvas( this );
		Display.getDisplay( this ).setCurrent( canvas );
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp( boolean unconditional ) {
	}
}
