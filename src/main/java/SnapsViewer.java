/*
 * An applet that runs a slideshow of numbered JPEG images taken from the page's directory, each
 * captioned with one line from a titles text file. The init method builds the controls. The show
 * button reads the image count and the delay, stops any running thread, reloads the titles and
 * starts a new thread. That thread loads every image through a MediaTracker, then loops forever:
 * it blanks the background, draws the current image with its caption, advances the index and
 * sleeps. The paint method only reports state through the shared allLoaded, errFlag and errMsg
 * fields.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

public class SnapsViewer extends Applet implements Runnable,ActionListener
{
	Thread animate;
	private Graphics m_graphics;
	private Image images[];
	/**
	 * Index into images and imgTitles, kept within 0..numOfImages-1 by the wrap in run.
	 */
	private	int currImage;
	private int currImageWidth;
	private	int currImageHeight;
	/**
	 * Set by run once the tracker reports no error, and cleared by the show button so that the
	 * next thread reloads the images.
	 */
	private boolean allLoaded = false;
	/**
	 * Sizes both the images and imgTitles arrays; the default matches the initial text field
	 * value.
	 */
	private	int numOfImages = 18;
	private	int delay = 1000;
	private String whoseImages = "my";
	TextField txtNumOfImages;
	TextField txtDelay;
	Label lblNumOfImages,lblDelay, lblDelayUnit;
	Label lblWhoseImages;
	Button bBack2Home,bImages;
	Button bPause,bResume;
	CheckboxGroup cbgImages;
	Checkbox cbMyImages, cbAshsImages;
	File f;
	RandomAccessFile rf;
	DataInputStream di;
	String imgTitles[];
	String errMsg = "";
	boolean errFlag = false;
	boolean loadedTitles = false;
	Font fnt;
	public void init()
	{
		txtNumOfImages = new TextField("18");
		txtDelay = new TextField("1000");
		lblNumOfImages = new Label("How many images ? : ");
		lblDelay = new Label("Delay ");
		lblDelayUnit = new Label(" (msecs) ");
		lblWhoseImages = new Label(" Whose Snaps ? ");

		bBack2Home = new Button(" Back to home ");
		bImages = new Button(" Show'em now !! ");
		bPause = new Button("Pause");
		bResume = new Button("Resume");

		cbgImages = new CheckboxGroup();
		cbMyImages = new Checkbox("My ",cbgImages,true);
		cbAshsImages = new Checkbox("Ash's",cbgImages,false);

		fnt = new Font("Arial",Font.PLAIN,18);

		add(lblNumOfImages);
		add(txtNumOfImages);
		add(lblDelay);
		add(txtDelay);
		add(lblDelayUnit);
		add(lblWhoseImages);
		add(cbMyImages);
		add(cbAshsImages);
		add(bImages);
		add(bBack2Home);
		add(bPause);
		add(bResume);

		bImages.addActionListener(this);
		bPause.addActionListener(this);
		bResume.addActionListener(this);
		bBack2Home.addActionListener(this);

		errFlag = false;
	}

	public void paint(Graphics g)
	{
		g.setFont(fnt);
		paintBgnd();
		if( errFlag )
		{
			g.setColor(Color.red);
			g.drawString("Error "+errMsg,100,100);
			g.setColor(Color.black);
		}
		else if( !allLoaded )
		{
			g.setColor(Color.white);
			g.drawString("Loading "+whoseImages+" snaps....Hang on for a few seconds..Please...",
																									100,100);
			g.setColor(Color.black);
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		if( bImages == evt.getSource() )
		{
			// parseInt throws on non-numeric text; because the count is parsed first, a bad count
			// leaves every field unchanged, and a bad delay also leaves numOfImages unchanged.
			int newNumOfImages = Integer.parseInt( txtNumOfImages.getText().trim() );
			delay = Integer.parseInt( txtDelay.getText().trim() );
			numOfImages = newNumOfImages;
			if( cbMyImages.getState() )
			{
				whoseImages = "my";
			}
			else if( cbAshsImages.getState() )
			{
				whoseImages = "Aishwarya's";
			}
			// Stopping first leaves animate null, so start below creates a fresh thread, and
			// clearing allLoaded makes that thread load images for the new count and owner.
			stop();
			allLoaded = false;
			errFlag = false;
			repaint();
			// Titles are read here on the event thread before the new animation starts.
			loadTitles();
			start();
		}
		else if( bBack2Home == evt.getSource() )
		{
			stop();
			try
			{
				URL u = new URL("http://www.snapshome.example/");
				getAppletContext().showDocument(u);
			}
			catch( MalformedURLException e )
			{
				errFlag = true;
				errMsg = "MalformedURLException in going back 2 home";
				repaint();
			}
		}
		else if( bPause == evt.getSource() )
		{
			pause();
		}
		else if( bResume == evt.getSource() )
		{
			resume();
		}
	}

    /**
     * Both pause and resume act on the current animation thread only, and do nothing when none is
     * running.
     */
    public void pause()
	{
        if ( animate != null )
            animate.suspend();
	}
    public void resume()
	{
        if ( animate != null )
            animate.resume();
	}

    /**
     * A thread is created only when none exists, so repeated calls never run two animations at
     * once.
     */
    public void start()
	{
        if ( animate == null )
        {
            animate =new Thread(this);
            animate.start();
        }
	}

	public void stop()
	{
		if(animate != null)
		{
			animate.stop();
			animate = null;
		}
	}

    public void run()
	{
		currImage = 0;
		boolean isError = false;
		if( !allLoaded )
		{
			m_graphics = getGraphics();
			images = new Image[numOfImages];
			MediaTracker tracker = new MediaTracker(this);
			String sImg = "";
			String sImgPrfx = "";
			if( whoseImages.equals("Aishwarya's") )
			{
				sImgPrfx = "img";
			}
			else
			{
				sImgPrfx = "imgp";
			}
			// File names are the prefix plus a 1-based index; with a count of 3 and the "my"
			// prefix they are imgp1.jpg, imgp2.jpg and imgp3.jpg, stored at indices 0..2.
			for(int i=1;i<=numOfImages;i++)
			{
				sImg = sImgPrfx+i+".jpg";
				images[i-1] = getImage(getDocumentBase(),sImg);
				tracker.addImage(images[i-1],0);
			}
			try
			{
				// Blocks until every image registered under id 0 has finished loading or failed;
				// isErrorAny then reports whether any failed.
				tracker.waitForID(0);
				isError = tracker.isErrorAny();
			}
			catch( Exception e )
			{
				errFlag = true;
				errMsg = "Loading images";
				repaint();
				stop();
			}
			finally
			{
				if( !isError )
				{
					allLoaded = true;
				}
				else
				{
					// The error path sets errFlag so that paint shows the message instead of the
					// loading text.
					errFlag = true;
					errMsg = "Loading images";
					repaint();
					stop();
				}
			}
		}
		if( allLoaded )
		{
			if(!loadedTitles)
			{
				loadTitles();
			}
			while (true)
			{
				try
				{
					while (true)
					{
						paintBgnd();
						displayImage(m_graphics);
						currImage++;
						// Wraps the index; with 18 images, the step after index 17 goes back to 0.
						if (currImage == numOfImages)
							currImage = 0;
						Thread.sleep(delay);
					}
				}
				catch (InterruptedException e)
				{
					stop();
				}
			}
		}
	}

	private void loadTitles()
	{
		try
		{
			String sTitleFileName = "MySnaps.txt";
			if( whoseImages.equals("Aishwarya's") )
			{
				sTitleFileName = "Aishwarya.txt";
			}
			String sUrl = getDocumentBase().toString();
			// Keeps everything up to and including the last slash, so ".../gallery/index.html"
			// becomes ".../gallery/" and the titles file resolves in the page's directory.
			sUrl = sUrl.substring(0,sUrl.lastIndexOf("/")+1);
			URL titlesUrl = new URL( sUrl+sTitleFileName );
			di = new DataInputStream(titlesUrl.openStream());
			imgTitles = new String[numOfImages];
			// One line is read per image; readLine returns null at end of stream, so a shorter
			// file leaves null entries that displayImage skips.
			for(int i=0;i<numOfImages;i++)
			{
				imgTitles[i] = di.readLine();
			}
		}
		catch( MalformedURLException e )
		{
			errFlag = true;
			errMsg = "MalformedURLException in loading titles";
			repaint();
			stop();
		}
		catch( IOException e )
		{
			errFlag = true;
			errMsg = "IOException in loading titles";
			repaint();
			stop();
        }
		finally
		{
			try
			{
				if( di != null )
				{
                	di.close();
				}
				else
				{
					loadedTitles = true;
				}
            }
			catch( IOException e)
			{
				;
			}
        }
	}

	private void paintBgnd()
	{
		// Uses its own Graphics, which it disposes, to fill the whole applet area black before
		// each frame.
		Graphics g = getGraphics();
		g.setColor(Color.black);
		g.fillRect(0,0,size().width,size().height);
		g.dispose();
	}

    private void displayImage(Graphics g)
	{
	    	if( !allLoaded )	return;
            	g.setColor(Color.white);
            	g.setFont(fnt);
           	 if( imgTitles != null && imgTitles[currImage] != null )
           	 	g.drawString(imgTitles[currImage],70,60);
            	g.setColor(Color.black);
		// The image goes at (70,70), just below the caption baseline at y=60.
		g.drawImage(images[currImage],70,70,null);
	}
}
