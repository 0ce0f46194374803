/*
 * Shows up to three timed frames of centred images before the game starts. startApp adds the
 * frames, then start runs run on a new thread and makes this screen current; run shows each frame
 * for its duration and then calls GameMIDlet.startApp again. That call builds the game canvas,
 * because startApp clears isFirstTime right after start returns.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends BaseCanvas implements Runnable
{
    public String framePaths[][];
    public int frameX[][];
    public int frameY[][];
    public int frameDurations[];
    public int frameCount;
    public int currentFrame;
    public MIDlet midlet;

    public SplashScreen(MIDlet midlet)
    {
        super(null);
        // Room for three frames, so a fourth addFrame throws ArrayIndexOutOfBoundsException.
        framePaths = new String[3][];
        frameX = new int[3][];
        frameY = new int[3][];
        frameDurations = new int[3];
        frameCount = 0;
        currentFrame = 0;
        this.midlet = midlet;
    }

    public final void start()
    {
        new Thread( this ).start();
        Display.getDisplay( midlet ).setCurrent( this );
    }

    /**
     * The path, x and y arrays pair up by index. duration is how many milliseconds the frame
     * stays on screen.
     */
    public final void addFrame( String paths[], int xs[], int ys[], int duration)
    {
        framePaths[frameCount] = paths;
        frameDurations[frameCount] = duration;
        frameX[frameCount] = xs;
        frameY[frameCount] = ys;
        frameCount++;
        
    }
    public final void paint( Graphics g )
    {
        g.setColor( 0xffffff );
        System.out.println( "paint" );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        // Each image is centred on its point over a white screen; an image that fails to load is
        // reported and the others still drawn.
        for( int k = 0; k < framePaths[currentFrame].length; k++ )
        {
            try
            {
                // The images are loaded again on every paint.
                g.drawImage( Image.createImage( framePaths[currentFrame][k] ), frameX[currentFrame][k], frameY[currentFrame][k], Graphics.HCENTER | Graphics.VCENTER );
            }
            catch( Exception exception )
            {
                exception.printStackTrace();
            }
        }
    }

    private static void startGame()
    {
        GameMIDlet.instance.startApp();
    }

    public final void run()
    {
        for( int k = 0; k < frameCount; k++ )
        {
            currentFrame = k;
            repaint();
            // serviceRepaints blocks until the frame is painted, so the sleep starts with it on
            // screen.
            serviceRepaints();
            try
            {
                Thread.sleep(frameDurations[k]);

            }
            catch( Exception _ex )
            {
            }
        }
        startGame();
    }

    public final void handleEvent( Object source )
    {
    }
}
