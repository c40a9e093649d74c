/*
 * Holds a window bound and five integer preference values, each read and written through plain
 * accessors. The bound can be parsed from four decimal strings (x, y, width, height), and
 * getBoundStr writes it back space-separated in that same order, so splitting that text feeds the
 * string form of setBound. A non-numeric string makes Integer.valueOf throw before bound is
 * replaced.
 */
import java.awt.Rectangle;

public class GDPrefValue
{

	Rectangle bound = new Rectangle (0, 0, 0, 0);
	int clPref, arPref, hiCurPref, blinkPref, snowPref;

	public void setBound (String xstr, String ystr, String wstr, String hstr)
	{
	    int x = Integer.valueOf (xstr).intValue();
	    int y = Integer.valueOf (ystr).intValue();
	    int width = Integer.valueOf (wstr).intValue();
	    int height = Integer.valueOf (hstr).intValue();
	    bound = new Rectangle (x, y, width, height);
	} public void setBound (Rectangle _bound)
	{
	    bound = _bound;
	}

	public Rectangle getBound ()
	{
	    return bound;
	}

	public String getBoundStr ()
	{
	    return bound.x + " " + bound.y + " " + bound.width + " " + bound.height;
	}

	public void setClPref (int val)
	{
	    clPref = val;
	}

	public int getClPref ()
	{
	    return clPref;
	}

	public void setArPref (int val)
	{
	    arPref = val;
	}

	public int getArPref ()
	{
	    return arPref;
	}

	public void setHiCurPref (int val)
	{
	    hiCurPref = val;
	}

	public int getHiCurPref ()
	{
	    return hiCurPref;
	}

	public void setBlinkPref (int val)
	{
	    blinkPref = val;
	}

	public int getBlinkPref ()
	{
	    return blinkPref;
	}

	public void setSnowPref (int val)
	{
	    snowPref = val;
	}

	public int getSnowPref ()
	{
	    return snowPref;
	}
}
