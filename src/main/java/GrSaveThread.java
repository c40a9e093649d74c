/**
 * Endless loop that waits sleeptime milliseconds (given in seconds), then calls updateData(false)
 * on boss; an interrupt only ends the current wait.
 */
public class GrSaveThread extends Thread
{

	int sleeptime;
	SETISupport boss;

	public GrSaveThread (SETISupport _boss)
	{
	    boss = _boss;
	}

	public void setSleepTime (int sec)
	{
	    sleeptime = sec * 1000;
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

		    boss.updateData (false);
		}
	}
}
