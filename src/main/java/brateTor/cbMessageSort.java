package brateTor;

public enum cbMessageSort 
{
	syncCall, //同期 (有留意回傳)
	asyncCall, //非同期 (無留意回傳)
	
	/**
	 * Reply is the returning half of a synchronous call; setPartnerMessage pairs the two.
	 */
	reply //返答
}
