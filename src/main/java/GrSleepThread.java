public class GrSleepThread extends Thread
{

	int sleeptime;
	SETISupport boss;

	public GrSleepThread (SETISupport _boss)
	{
	    boss = _boss;
	}

	public synchronized void resetSleepTime ()
	{
	    // 24 ticks of 5 s, so slowerAm runs once after 2 minutes without a reset.
	    sleeptime = 24;
	}

	public synchronized void forceStop ()
	{
	    // The next tick reaches 0 and calls slowerAm.
	    sleeptime = 1;
	}

	public void run ()
	{
	    while (true)
		{
	            try
		    {
	                Thread.sleep (5000);
	            }
	            catch (InterruptedException e)
		    {
		    }

	            // After reaching 0 the counter drops to -1 and stays there, so each reset triggers
	            // slowerAm at most once. The lock keeps a reset or stop from being lost in the
	            // decrement.
	            synchronized (this)
		    {
		        if (sleeptime >= 0)
			{
		            sleeptime--;
		            if (sleeptime == 0)
			    {
			        boss.slowerAm ();
			    }
			}
		    }
		}
	}
}
