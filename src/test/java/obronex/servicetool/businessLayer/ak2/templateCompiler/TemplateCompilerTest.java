package obronex.servicetool.businessLayer.ak2.templateCompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The template compiler's open, edit and save (TemplateCompilerPanel) on the shipped demo
 * template: a parameter text changed in the view is written with the rebuilt text table and read
 * back; a view without status parameters is refused.
 */
public class TemplateCompilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aChangedParameterTextIsSavedAndReadBack() throws Throwable {
        Template template = new TemplateParser(new File("workdir/Data/Templates/demo.tpl")).parseTemplate();
        ViewDescription view = template.getControllers().get(0).getViewDescriptions().get(0);
        assertEquals("Setpoint", view.getMainParm(0).getTextData());
        view.getMainParm(0).setTextData("Case setpoint");

        template.removeEmptyParameters();
        assertTrue(template.isValid());
        template.updateTextData();
        File saved = folder.newFile("saved.tpl");
        new TemplateWriter(saved, template).writeTemplate();

        Template reread = new TemplateParser(saved).parseTemplate();
        ViewDescription rereadView = reread.getControllers().get(0).getViewDescriptions().get(0);
        assertEquals("080Z0123 - Ver 1-0x", reread.getControllers().get(0).toString());
        assertEquals("Case1", rereadView.getViewName());
        assertEquals("Case setpoint", rereadView.getMainParm(0).getTextData());
        assertEquals(2, rereadView.getMainParm(0).getCid());
        assertEquals(1, rereadView.getMainParm(0).getVid());
        assertTrue(reread.getTextData().contains("Case setpoint"));
        assertFalse(reread.getTextData().contains("Setpoint"));

        rereadView.getMainParms().clear();
        assertFalse(reread.isValid());
    }

    /** A setting parameter whose text was never set is stored with the empty text. */
    @Test
    public void aParameterWithoutTextGetsTheEmptyText() throws Throwable {
        Template template = new TemplateParser(new File("workdir/Data/Templates/demo.tpl")).parseTemplate();
        ParmDescr parm = new ParmDescr();
        parm.setCid(2);
        parm.setVid(1);
        template.getControllers().get(0).getViewDescriptions().get(0).addSettingParm(parm);

        assertEquals("", template.updateTextData().get(parm.getTextDataIndex()));
    }
}
