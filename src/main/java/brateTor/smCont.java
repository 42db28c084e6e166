/*
 * Links one smV and one smRegion with a direction: either the region contains the state, or a
 * composite state contains the region. The direction shown by toString with an arrow follows this
 * stored flag.
 */
package brateTor;

/**
 * smRegionやsmVをつなげている構造のクラス
 * 
 * 交互に存在させるためにsmV-smRegionの交互関係を保持する。
 * vからregion(type=false)かregionからv(type=true)の関係
 *
 */
public class smCont {
	
	public static final boolean StateInRegion = true;//smRegion → vで真
	public static final boolean RegionInCompState = false;//v → smRegionで偽
	
	private boolean typeRS;//真の時smRegion -> v, 偽の時v->smRegion
	private smRegion region;
	private smV v;	

	
	public smCont(smV v, smRegion region, boolean typeRS) {
		this.v = v;
		this.region = region;
		
		//falseの時にはv->regionになる。ただしcompositeStateでない場合はregion->vとする
		if (!typeRS && v.getSort().equals(cbStateSort.compositeState)) {
			this.typeRS = false;
		}else {
			this.typeRS = true;
		}
		
	}
	
	public smRegion getRegion() {
		return this.region;
	}
	
	public smV getV() {
		return this.v;
	}
	
	public boolean getTypeRS() {
		return this.typeRS;
	}
	
	public boolean isStateInRegion() {
		return this.typeRS;
	}
	
	public boolean isRegionInCompState() {
		return !this.typeRS;
	}
	
	
	@Override
	public String toString() {
		if (typeRS) {
			return region + "→" + v;
		}else {
			return v + "→" + region;
		}
	}

}
