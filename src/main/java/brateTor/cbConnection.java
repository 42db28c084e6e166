/*
 * Link between two classes, stored as a pre end and a next end. Both checks compare by reference,
 * so only the exact cbClass instances match.
 */
package brateTor;

public class cbConnection 
{
	private cbClass pre_class;
	private cbClass next_class;
	
	
	
	public cbConnection(cbClass pre, cbClass next)
	{
		this.pre_class = pre;
		this.next_class = next;
	}
	
	public void setPreClass(cbClass cb)
	{
		this.pre_class = cb;
	}
	
	public cbClass getPreClass()
	{
		return this.pre_class;
	}
	
	
	public void setNextClass(cbClass cb)
	{
		this.next_class = cb;
	}
	
	public cbClass getNextClass()
	{
		return this.next_class;
	}
	
	/**
	 * 用來顯示構造圖使用
	 * @param class1 - class1
	 * @param class2 -	class2
	 * @return	這個Connection是否連接這兩個CLASS(不論方向)
	 */
	public boolean getBoolForLine(cbClass class1, cbClass class2)
	{
		// Direction is ignored: asking about (A,B) matches a connection stored as A→B and one
		// stored as B→A.
		if((pre_class == class1 && next_class == class2)||(pre_class == class2 && next_class == class1))
			return true;
		else
			return false;
	}
	
	/**
	 * 檢查這個Connection是否包含此CLASS
	 */
	public boolean InClass(cbClass cbClass) {
		// True when the given instance is at either end, compared by reference.
		if(pre_class == cbClass || next_class == cbClass)
			return true;
		else
			return false;
	}
	
	
	@Override 
	public String toString()
	{
		return "connection[" + pre_class + " → " + next_class + "]";
	}
}
