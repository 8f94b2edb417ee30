import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hosts SnapsViewer in the stand-in browser, drives it as a user does and reads the image area
 * from the screen.
 */
public class SnapsViewerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SnapsViewer applet;
	private AppletViewer viewer;
	private Robot robot;

	@After
	public void close()
	{
		if( viewer != null )
		{
			applet.stop();
			viewer.dispose();
		}
	}

	@Test
	public void startShowsTheShippedSlideshow() throws Exception
	{
		host(new File("web"));
		assertFalse(applet.errFlag);
		assertEquals(Files.readAllLines(new File("web/MySnaps.txt").toPath()), Arrays.asList(applet.imgTitles));
	}

	@Test
	public void showEmNowShowsAshsSnapsWithTheirTitles() throws Exception
	{
		host(snaps("img", Color.RED, Color.BLUE));
		show("2", true);
		assertEquals(Set.of("red", "blue"), coloursFor(1500));
		assertArrayEquals(new String[] { "Red", "Blue" }, applet.imgTitles);
		assertFalse(applet.errFlag);

		// A titles file shorter than the count leaves the later snaps untitled.
		Files.write(new File(folder.getRoot(), "Aishwarya.txt").toPath(), Arrays.asList("Red"));
		show("2", true);
		Thread.sleep(1000);
		assertEquals(Set.of("red", "blue"), coloursFor(1500));
	}

	@Test
	public void pauseHoldsOneSnapAndResumeGoesOn() throws Exception
	{
		host(snaps("img", Color.RED, Color.BLUE));
		show("2", true);
		String shown = nextColour();
		click(applet.bPause);
		assertEquals(Set.of(shown), coloursFor(1000));
		click(applet.bResume);
		assertEquals(Set.of("red", "blue"), coloursFor(1500));
	}

	@Test
	public void backToHomeStopsAndAsksForTheHomePage() throws Exception
	{
		host(snaps("img", Color.RED, Color.BLUE));
		show("2", true);
		String shown = nextColour();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			click(applet.bBack2Home);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("http://www.snapshome.example/"));
		assertEquals(Set.of(shown), coloursFor(1000));
	}

	@Test
	public void nonNumericCountOrDelayLeavesTheSlideshowGoing() throws Exception
	{
		host(snaps("img", Color.RED, Color.BLUE));
		show("2", true);
		assertThrows(InvocationTargetException.class, () -> show("", false));
		applet.txtNumOfImages.setText("3");
		applet.txtDelay.setText("x");
		assertThrows(InvocationTargetException.class, () -> click(applet.bImages));
		Thread.sleep(1000);
		assertEquals(Set.of("red", "blue"), coloursFor(1500));
		assertFalse(applet.errFlag);
	}

	@Test
	public void missingImagesAndTitlesAreReported() throws Exception
	{
		// Two "Ash's" snaps with their titles, and two "My" snaps without MySnaps.txt.
		File dir = snaps("img", Color.RED, Color.BLUE);
		snaps("imgp", Color.RED, Color.BLUE);
		host(dir);

		show("3", true);
		applet.animate.join(5000);
		assertTrue(applet.errFlag);
		assertEquals("Loading images", applet.errMsg);

		show("2", false);
		applet.animate.join(5000);
		assertTrue(applet.errFlag);
		assertEquals("IOException in loading titles", applet.errMsg);
	}

	@Test
	public void snapsShowUntitledWhenNoTitlesFileWasRead() throws Exception
	{
		// Two "My" snaps without MySnaps.txt: the start fails on its 18 snaps before it reads titles.
		host(snaps("imgp", Color.RED, Color.BLUE));
		show("2", false);
		assertEquals(Set.of("red", "blue"), coloursFor(1500));
		assertEquals("IOException in loading titles", applet.errMsg);
	}

	// Hosts a new SnapsViewer on a page in dir, as the start does. It starts on 18 "My" snaps at
	// once: waits until those show, or until they fail and their thread has ended.
	private void host(File dir) throws Exception
	{
		robot = new Robot();
		applet = new SnapsViewer();
		viewer = new AppletViewer(applet, new File(dir, "index.html").toURI().toURL());
		waitFor(() -> applet.errFlag || !colour().equals("none"));
		if( applet.errFlag )
		{
			applet.animate.join(5000);
		}
	}

	// Writes prefix1.jpg, prefix2.jpg, ... of solid colours into the test folder; for "img" also
	// Aishwarya.txt with the colours' names as titles.
	private File snaps(String prefix, Color... colours) throws IOException
	{
		File dir = folder.getRoot();
		for( int i = 0; i < colours.length; i++ )
		{
			BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(colours[i]);
			g.fillRect(0, 0, 40, 40);
			ImageIO.write(image, "jpg", new File(dir, prefix + (i + 1) + ".jpg"));
		}
		if( prefix.equals("img") )
		{
			Files.write(new File(dir, "Aishwarya.txt").toPath(), Arrays.asList("Red", "Blue"));
		}
		return dir;
	}

	// Sets the count, a delay of 300 msecs and whose snaps, then clicks Show'em now.
	private void show(String count, boolean ashs) throws Exception
	{
		applet.txtNumOfImages.setText(count);
		applet.txtDelay.setText("300");
		applet.cbgImages.setSelectedCheckbox(ashs ? applet.cbAshsImages : applet.cbMyImages);
		click(applet.bImages);
	}

	private void click(Button button) throws Exception
	{
		EventQueue.invokeAndWait(() -> button.dispatchEvent(
				new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
	}

	// The strongest colour inside the image area, which is drawn at (70, 70) in the applet, or
	// "none" where it shows no snap but a black or grey background.
	private String colour()
	{
		Point p = applet.getLocationOnScreen();
		Color c = robot.getPixelColor(p.x + 80, p.y + 80);
		int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
		int min = Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue()));
		return max - min < 64 ? "none" : max == c.getRed() ? "red" : max == c.getGreen() ? "green" : "blue";
	}

	// The colours of the snaps that the image area shows within the given time.
	private Set<String> coloursFor(long millis)
	{
		Set<String> seen = new HashSet<>();
		for( long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; robot.delay(20) )
		{
			seen.add(colour());
		}
		seen.remove("none");
		return seen;
	}

	// Waits until the next snap is drawn, so that the slideshow thread has just gone to sleep.
	private String nextColour() throws InterruptedException
	{
		String before = colour();
		waitFor(() -> !colour().equals(before) && !colour().equals("none"));
		return colour();
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while( !done.getAsBoolean() )
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
