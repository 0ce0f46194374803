import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	public GameMIDlet()
	{
		instance=this;
	}
	
	public final void destroyApp( boolean unconditional )
	{
    }
    
	public final void pauseApp() 
	{
    }

    public final void startApp()
	{
		// Only the first start shows the splash. When its frames end, the splash thread calls
		// startApp again, and that call reaches the canvas setup below.
		if( isFirstTime )
		{
			SplashScreen splash = new SplashScreen(this);
			splash.addFrame( new String[]{"/cmcc2.png"},
						new int[]{SplashScreen.screenWidth/2},
						new int[]{SplashScreen.screenHeight/2}, 1000 );
			splash.addFrame( new String[]{"/cmcc1.png","/mlogo.png"},
						new int[]{30,SplashScreen.screenWidth/2},
				 		new int[]{40,SplashScreen.screenHeight/2}, 1000 );
			splash.addFrame( new String[]{"/logo1.png"}, new int[]{SplashScreen.screenWidth/2},
						new int[]{SplashScreen.screenHeight/2}, 1000);
			splash.start();

			isFirstTime = false;
			return;
		}
		
		// The canvas is built, shown (by loadResources) and started once; a later call, the host
		// resuming the MIDlet, keeps it as it is.
		if( canvas == null )
		{
			canvas = new GameCanvas();
			canvas.loadResources();
			new Thread( canvas ).start();
		}
																				
	}

	public static boolean isFirstTime = true;
	public static GameMIDlet instance;
	public static GameCanvas canvas;
}
