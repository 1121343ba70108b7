/*
 * Holds one TemplateCompilerPanel in a static field, shared by every wrapper. The first
 * construction creates it and later ones reuse it, so its state outlives single wrappers. Disposal
 * does nothing and no parameters are read.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.applicationlayer.templateCompiler.TemplateCompilerPanel;

public class GUITemplateCompilerWrapper extends GUIGraphicsObjectWrapper {

	public static TemplateCompilerPanel templateCompilerPanel;
	public GUITemplateCompilerWrapper(GUIGraphicsObject guiGraphicsObject) {
		super(guiGraphicsObject);
		if(templateCompilerPanel==null) {
			templateCompilerPanel=new TemplateCompilerPanel();
			m_object=templateCompilerPanel;
		} else {
			m_object=templateCompilerPanel;
		}
			
	}

	@Override
	public void disposeObject() {
		
	}

	@Override
	public boolean handleParameters() {

		return true;
	}

	@Override
	public Object getObject() {
		return m_object;
	}

}
