/*
 * Holds a key with one or two string values, plus x, y, width and height integers. The four
 * integers start at zero and are set separately after construction. checkKey matches the key, and
 * the String accessors render the geometry as decimal text.
 */
package File;

public class StringSet 
{
	private String key;
	private String value;
	private String other_value;
	
	private int x;
	private int y;
	private int w;
	private int h;
	
	
	public StringSet(String key, String value)
	{
		this.key = key;
		this.value = value;
		this.other_value = null;
		x=0;y=0;w=0;h=0;
	}
	
	public StringSet(String key, String value, String other_value)
	{
		this.key = key;
		this.value = value;
		this.other_value = other_value;
		x=0;y=0;w=0;h=0;
	}
	
	
	/**
	 * A null stored key matches only a null argument. Otherwise String.equals decides, so a null
	 * argument against a non-null key gives false.
	 */
	public boolean checkKey(String key)
	{
		if(this.key==null)
		{
			if(key==null)
				return true;
			else
				return false;
		}
		else
			return this.key.equals(key);
	}
	
	
	public String getValue()
	{
		return value;
	}
	
	
	public String getOtherValue()
	{
		return this.other_value;
	}

	
	public void setxy(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public void setx(int x)
	{
		this.x = x;
	}
	
	public void sety(int y)
	{
		this.y = y;
	}
	
	public void setwh(int w, int h)
	{
		this.w = w;
		this.h = h;
	}
	
	public void setw(int w)
	{
		this.w = w;
	}
	
	public void seth(int h)
	{
		this.h = h;
	}
	
	
	public int getX()
	{
		return this.x;
	}
	
	public int getY()
	{
		return this.y;
	}
	
	public int getW()
	{
		return this.w;
	}
	
	public int getH()
	{
		return this.h;
	}
	
	
	public String StringX()
	{
		return Integer.toString(x);
	}
	
	public String StringY()
	{
		return Integer.toString(y);
	}
	
	public String StringW()
	{
		return Integer.toString(w);
	}
	
	public String StringH()
	{
		return Integer.toString(h);
	}
	
	/**
	 * Returns false when either width or height is zero, but negative values still pass; for
	 * example, w=5 and h=-1 returns true.
	 */
	public boolean checkwh()
	{
		if(w==0||h==0)
			return false;
		else
			return true;
	}
}
