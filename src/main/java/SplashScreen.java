import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends BaseCanvas implements Runnable
{
    public String arr[][];
    public int arr2[][];
    public int arr3[][];
    public int arr4[];
    public int j;
    public int i;
    public MIDlet midlet;

    public SplashScreen(MIDlet midlet1)
    {
        super(null);
        // There is room for three frames only, and a fourth addFrame throws.
        arr = new String[3][];
        arr2 = new int[3][];
        arr3 = new int[3][];
        arr4 = new int[3];
        j = 0;
        i = 0;
        midlet = midlet1;
    }

    public final void start2()
    {
        new Thread( this ).start();
        Display.getDisplay( midlet ).setCurrent( this );
    }

    /**
     * The path, x and y arrays pair up by index. k is how many milliseconds the frame stays on
     * screen.
     */
    public final void addFrame( String as[], int ai[], int ai1[], int k)
    {
        arr[j] = as;
        arr4[j] = k;
        arr2[j] = ai;
        arr3[j] = ai1;
        j++;
        
    }
    public final void paint( Graphics g )
    {
        g.setColor( 0xffffff );
        System.out.println( "paint" );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        for( int k = 0; k < arr[i].length; k++ )
        {
            try
            {
                // Anchor 3 is HCENTER | VCENTER. The images are loaded again on every paint.
                g.drawImage( Image.createImage( arr[i][k] ), arr2[i][k], arr3[i][k], 3 );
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
        for( int k = 0; k < j; k++ )
        {
            i = k;
            repaint();
            // Waits until the frame is painted, so the sleep counts from when it is visible.
            serviceRepaints();
            int m = arr4[k];
            try
            {
                Thread.sleep(m);  

            }
            catch( Exception _ex )
            {
            }
        }
        // By now isFirstTime is false, so startApp builds and shows the game canvas.
        startGame();
    }

    public final void handleEvent( Object source )
    {
    }
}
