/**
 * Endless loop that waits sleeptime milliseconds (given in seconds to setSleepTime), then calls
 * cruiseNextData(n) on boss; an interrupt only cuts the current wait short.
 */
public class GrAutoCruiseThread extends Thread
{

	int sleeptime;
	SETISupport boss;
	int n;

	public GrAutoCruiseThread (SETISupport _boss)
	{
	    boss = _boss;
	    n = 0;
	}

	public void setSleepTime (int sec)
	{
	    sleeptime = sec * 1000;
	}

	public void setN (int _n)
	{
	    n = _n;
	}

	public void run ()
	{
	    while (true)
		{
	            try
		    {
	                Thread.sleep (sleeptime);
	            }
	            catch (InterruptedException e)
		    {
		    }

	            boss.cruiseNextData (n);
		}
	}
}
