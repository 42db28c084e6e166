/*
 * A named type with a one-letter kind code. Only 'C', 'M', 'E' or 'A' are accepted; any other
 * character leaves the code as it was, which is the char default if it was never set.
 */
package brateTor;

//類型定義(Class/Message/event/Attr(0/1)
public class cbType {
    private String name;	//型態名字
    //類型定義:(C/M/E/A(0/1))
    private char[] typeList = {'C', 'M', 'E','A'};
    private char type;
   
    /**
     * This constructor sets no kind code, so getTypeName returns the char default.
     */
    cbType(String name)
    {
    	this.name = name;
    }
    
    cbType(String name, char type) {
        this.name = name;
        for(char c : this.typeList) {
            if(c == type) {
                this.type = type;
            }
        }
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Uses the same filter as the constructor; for example, setTypeName('X') keeps the previous
     * code.
     */
    public void setTypeName(char type) {
        for(char c : this.typeList) {
            if(c == type) {
                this.type = type;
            }
        }
    }
    
    public char getTypeName() {
        return this.type;
    }
    
    @Override
    public String toString() {
        return "type[name:" + name + 
        		", type:" + type + "]";
    }
}
