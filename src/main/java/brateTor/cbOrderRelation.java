/*
 * A directed pair of events with a used flag. The flag starts true in both constructors and
 * changes only through setUsed and setUnUsed.
 */
package brateTor;

/**
 * 用來表示兩個Event的順序關係
 */
public class cbOrderRelation 
{
	private cbEvent preEvent;
	private cbEvent nextEvent;
	
	private boolean used;
	
	public cbOrderRelation()
	{
		used = true;
	}
	
	public cbOrderRelation(cbEvent preEvent, cbEvent nextEvent)
	{
		this.preEvent = preEvent;
		this.nextEvent = nextEvent;
		used = true;
	}
	
	public cbEvent getPreEvent() {
		return this.preEvent;
	}
	
	public cbEvent getNextEvent() {
		return this.nextEvent;
	}
	
	public void setPreEvent(cbEvent preEvent) {
		this.preEvent = preEvent;
	}
	
	public void setNextEvent(cbEvent nextEvent) {
		this.nextEvent = nextEvent;
	}
	
	public void setUnUsed()
	{
		used = false;
	}
	
	public void setUsed()
	{
		used = true;
	}
	
	public boolean getUsed()
	{
		return used;
	}
	
	@Override
	public String toString()
	{
		// The trailing newline makes a printed collection show one relation per line.
		return "relation[" + preEvent + " -> " + nextEvent + "]\n";
	}
}
