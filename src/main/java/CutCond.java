/*
 * A threshold condition that tests a value against a number using one of four relations, plus an
 * on/off state; getStr writes it as text that the string constructor can parse back.
 */
import java.util.StringTokenizer;

public class CutCond{
    int relation;
    double val;
    String valstr;
    boolean state;

    CutCond(int _relation,String _valstr,boolean _state){
	relation=_relation;
	valstr=_valstr;
	val=Double.valueOf(valstr).doubleValue();
	state=_state;
    }
    CutCond(String str){
	StringTokenizer st=new StringTokenizer(str);
	// Skips the leading word, which getStr writes as Data.
	st.nextToken();
	String relstr=st.nextToken();
	// Stays -1 when the token matches no entry, and applyVal then always returns false.
	relation=-1;
	for(int i=0;i<GLBX.COND_STR.length;i++){
	    if(GLBX.COND_STR[i].equals(relstr)){
		relation=i;
		break;
	    }
	}
	valstr=st.nextToken();
	val=Double.valueOf(valstr).doubleValue();
	// Without a fourth token, state keeps its default of false.
	if(st.hasMoreTokens()){
	    String statestr=st.nextToken();
	    state=new Boolean(statestr).booleanValue();
	}
    }
    public void setState(boolean val){
	state=val;
    }
    public boolean getState(){
	return state;
    }
    public int getRelation(){
	return relation;
    }
    public String getValStr(){
	return valstr;
    }
    public double getVal(){
	return val;
    }
    public String getStr(){
	String ret="";
	ret+="Data "+GLBX.COND_STR[relation];
	ret+=" "+valstr;
	ret+=" "+(new Boolean(state)).toString();
	return ret;
    }
    public boolean applyVal(double _val){
	boolean ret=false;
	// Relations 0 to 3 mean >, >=, < and <=; for example, relation 1 with val 5 accepts 5.
	switch(relation){
	case 0:
	    if(_val>val)ret=true;
	    break;
	case 1:
	    if(_val>=val)ret=true;
	    break;
	case 2:
	    if(_val<val)ret=true;
	    break;
	case 3:
	    if(_val<=val)ret=true;
	    break;
	}
	return ret;
    }
}
