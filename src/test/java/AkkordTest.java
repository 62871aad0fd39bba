/*
 * Runs the Akkord MIDlet headless in the MicroEmulator and drives its canvas through key presses
 * and commands. It checks the chord data, the text box contents, the command labels, the about
 * alert and exit. Displays are made current on the host's event thread, so the tests use the
 * polling current(Class) before asserting on them. start() runs before each test and fills the
 * canvas field, which every test relies on.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class AkkordTest {
	AkkordCanvas canvas;

	@Before
	public void start() throws Exception {
		// Launches the MIDlet by class name with the system class loader, taking its application
		// properties from the manifest.
		Headless.main( new String[] { "--appclassloader", "system", "Akkord",
				"--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF" } );
		canvas = (AkkordCanvas)current( AkkordCanvas.class );
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		// Before the MIDlet is registered, or after it has ended, there is no access or display,
		// so this returns null instead of throwing.
		return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
	}

	/* the host sets a displayable current on its event thread: wait for it */
	static Displayable current( Class type ) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, so about ten seconds. On timeout it returns whatever
		// is current, and the caller's cast or assertSame then fails.
		for( int i = 0; i < 200 && !type.isInstance( current() ); i++ )
			Thread.sleep( 50 );
		return current();
	}

	void command( Command c ) {
		// Delivers the command as if the user picked it on the current displayable.
		display().commandAction( c, current() );
	}

	@Test
	public void startShowsChordCAndPaintsItsDiagram() {
		assertEquals( "C", canvas.dat[7] );
		Image img = Image.createImage( canvas.getWidth(), canvas.getHeight() );
		canvas.paint( img.getGraphics() );
		int w = img.getWidth(), h = img.getHeight() / 2, dark = 0;
		int[] rgb = new int[w * h];
		img.getRGB( rgb, 0, w, 0, h, w, h );   // the lower half holds only the diagram
		// Counts a pixel as dark when its low byte (blue) is below 128; more than 100 means a
		// diagram was drawn.
		for( int i = 0; i < rgb.length; i++ )
			if( ( rgb[i] & 0xff ) < 128 )
				dark++;
		assertTrue( dark > 100 );
	}

	@Test
	public void keysOneToSevenShowTheirChordsAndStarAddsMinor() {
		String names = "CDEFGAH";
		for( int i = 0; i < 7; i++ ) {
			// Keys '1' to '7' map in order to C, D, E, F, G, A, H, and both dat[7] and the text
			// box take the name.
			canvas.keyPressed( '1' + i );
			assertEquals( names.substring( i, i + 1 ), canvas.dat[7] );
			assertEquals( names.substring( i, i + 1 ), canvas.tb.getString() );
		}
		canvas.keyPressed( '6' );
		canvas.keyPressed( '*' );
		assertEquals( "Am", canvas.dat[7] );
		// "Am" plus eight presses would make ten characters, but only six more 'm' fit, giving
		// "Ammmmmmm".
		for( int i = 0; i < 8; i++ )
			canvas.keyPressed( '*' );   // the box holds 8 characters
		assertEquals( "Ammmmmmm", canvas.tb.getString() );
	}

	@Test
	public void searchShowsTheTypedChordElseC() throws Exception {
		// Lowercase "g" is accepted as G, while the empty and the unknown names fall back to C.
		String[] typed = { "g", "", "Xm7" }, shown = { "G", "C", "C" };
		for( int i = 0; i < typed.length; i++ ) {
			command( canvas.search_cmd );
			assertSame( canvas.tb, current( TextBox.class ) );
			canvas.tb.setString( typed[i] );
			command( canvas.ok_cmd );
			assertSame( canvas, current( AkkordCanvas.class ) );
			assertEquals( shown[i], canvas.dat[7] );
		}
		// Key '9' opens the same search box as the search command.
		canvas.keyPressed( '9' );
		assertSame( canvas.tb, current( TextBox.class ) );
	}

	@Test
	public void alternativeShowsTheNextRecordOfTheNameThenWraps() {
		// Key '8' moves to the C record whose dat[0] is "III"; the next command then wraps back to
		// the "I" record.
		canvas.keyPressed( '8' );
		assertEquals( "C", canvas.dat[7] );
		assertEquals( "III", canvas.dat[0] );
		command( canvas.next_cmd );
		assertEquals( "C", canvas.dat[7] );
		assertEquals( "I", canvas.dat[0] );
	}

	@Test
	public void labelsComeFromTheLanguageFileAndUnknownIdsStay() {
		assertEquals( "Find chord", canvas.search_cmd.getLabel() );
		assertEquals( "Other fingering", canvas.next_cmd.getLabel() );
		assertEquals( "Chord name:", canvas.tb.getTitle() );
		assertEquals( "Show", canvas.ok_cmd.getLabel() );
		// An id that is missing from the language file comes back unchanged.
		assertEquals( "Menu", canvas.lang.get( "Menu" ) );
	}

	@Test
	public void helpShowsTheAboutAlertUntilDismissed() throws Exception {
		command( canvas.help_cmd );
		Alert about = (Alert)current( Alert.class );
		assertEquals( "About Akkord", about.getTitle() );
		assertTrue( about.getString().startsWith( "Akkord 1.0, a guitar chord finder." ) );
		assertNotNull( about.getImage() );
		command( Alert.DISMISS_COMMAND );
		assertSame( canvas, current( AkkordCanvas.class ) );
		// Key '0' shows the very Alert instance that the help command showed.
		canvas.keyPressed( '0' );
		assertSame( about, current( Alert.class ) );
	}

	@Test
	public void exitCommandAndHashKeyEndTheMidlet() throws Exception {
		command( canvas.exit_cmd );
		assertFalse( MIDletBridge.getCurrentMIDlet() instanceof Akkord );
		// Restarts so that the canvas field refers to a fresh instance for the '#' check.
		start();
		canvas.keyPressed( '#' );
		assertFalse( MIDletBridge.getCurrentMIDlet() instanceof Akkord );
	}
}
