package obronex.v2k.servicetool.widgets.SelectParameter;

/*
 * Description - Abstract class for all manager
 * 
 */
public abstract class StAbstractManager {

}
