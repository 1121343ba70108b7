/*
 * Writes a configuration as a UTF-8 XML document to an output stream, taking every value from a
 * CS_CtrlMngr. writeConf emits the header, then an optional var_selections section, an optional
 * pm_structure section and an aux_values list, and flushes the writer at the end. The pm_structure
 * is walked recursively from the root node's children. Record nodes nest their children, and
 * variable nodes print presentations for the variable and for its selected value. Names and texts
 * pass through xmlQuote before output.
 */
package com.jalnevio.ctrlmngr;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/* package */ class CS_ConfExporter {

    private Writer m_out;


    /* package */ CS_ConfExporter(OutputStream out) throws IOException {
        // UTF8 matches the encoding declared in the XML header that writeConf writes.
        m_out = new OutputStreamWriter(out,"UTF8");
    }

    /* package */ void writeConf(CS_CtrlMngr ctrlmngr,String vt_filename,
                                 String[] aux_values,boolean export_selections,
                                 boolean export_pm_structure,String []
                                 presentation_layers
                                )
            throws IOException {
        
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        header += "<!DOCTYPE configuration SYSTEM \"configuration.dtd\">\n";
        
        // The filename is escaped because it sits inside a double-quoted attribute.
        header += "<configuration vt_filename=\""+xmlQuote(vt_filename)+"\">\n";
        m_out.write(header);

        if(export_selections) {
            m_out.write("  <var_selections>\n");
            CS_VarSelection []  selections = ctrlmngr.getSelections();
            for(int n = 0;n < selections.length;++n) {
                writeVarSelection(ctrlmngr,selections[n]);
            }
            m_out.write("  </var_selections>\n");
        }
        if(export_pm_structure) {
            m_out.write("  <pm_structure>\n");
            int [] root_nodes = ctrlmngr.getPMNodeChildren(CS_CtrlMngr.PM_ROOT);
            for(int n = 0;n < root_nodes.length;++n) {
                // Layers are fetched from the manager only when the caller passed null and there
                // is at least one root node; the fetched array is then reused for the remaining
                // roots.
                if(presentation_layers == null) {
                    presentation_layers = ctrlmngr.getPresLayers();
                }
                writePMNode(ctrlmngr,root_nodes[n],presentation_layers,"    ");
            }
            m_out.write("  </pm_structure>\n");
        }
        
        if(aux_values != null && aux_values.length > 0) {
            m_out.write("  <aux_values>\n");
            // aux_values holds alternating keys and values; stopping at length-1 drops an unpaired
            // last key, so with length 5 only the pairs at 0/1 and 2/3 are written.
            for(int iter = 0;iter < aux_values.length-1;iter += 2) {
                String key = aux_values[iter];
                String value = aux_values[iter+1];
                m_out.write("    <entry>\n");
                m_out.write("      <key>"+xmlQuote(key)+"</key>\n");
                m_out.write("      <value>"+xmlQuote(value)+"</value>\n");
                m_out.write("    </entry>\n");
            }
            m_out.write("  </aux_values>\n");
        }

        m_out.write("</configuration>");

        // Flushing pushes buffered characters through to the stream; the stream itself is left
        // open.
        m_out.flush();
    }

    private void writeVarSelection(CS_CtrlMngr ctmgr, CS_VarSelection sel)
            throws IOException {

        // Each optional element is written only when its field differs from its not-set sentinel,
        // so one selection can carry values, bounds and a typed value together.
        m_out.write("   <var_selection>\n");
        m_out.write("     <var name=\""+xmlQuote(ctmgr.getVarName(sel
                .m_variable))+"\"/>\n");
        if(sel.m_values != null) {
            for(int n = 0;n < sel.m_values.length;++n) {
                m_out.write("     <val name=\""+xmlQuote(ctmgr.getValueName(
                        sel.m_variable,sel.m_values[n]))+"\"/>\n");
            }
        }
        if(sel.m_minimum != CS_VarSelection.SEL_NO_LIMIT) {
            m_out.write("     <min_bound value=\""+
                        sel.m_minimum+
                        "\"/>\n");
        }
        if(sel.m_maximum != CS_VarSelection.SEL_NO_LIMIT) {
            m_out.write("     <max_bound value=\""+
                        sel.m_maximum+
                        "\"/>\n");
        }
        if(sel.m_float_value != CS_CtrlMngr.FLOAT_NOT_ASSIGNED) {
            m_out.write("     <float_val value=\""+
                    sel.m_float_value+
                    "\"/>\n");
        }
        if(sel.m_int_value != CS_CtrlMngr.INT_NOT_ASSIGNED) {
            m_out.write("     <int_val value=\""+
                        sel.m_int_value+
                        "\"/>\n");
        }
        m_out.write("   </var_selection>\n");
    }


    private void writePMNode(CS_CtrlMngr ctmgr,
                             int node,
                             String [] presentation_layers,
                             String ident) throws IOException {
        int varidx = ctmgr.getPMNodeIndex(node);
        // An index of -1 marks a grouping record with no variable; its children are written
        // recursively, each level indented two more spaces.
        if(varidx == -1) {
            int [] children = ctmgr.getPMNodeChildren(node);
            String tag = xmlQuote(ctmgr.getPMNodeName(node));
            m_out.write(ident+"<pm_record name=\""+tag+"\">\n");

            for(int i = 0;i < children.length;++i) {
                writePMNode(ctmgr,children[i],presentation_layers,ident+"  ");
            }
            m_out.write(ident+"</pm_record>\n");
        }
        else {
            // The name attribute uses the node name, while presentations for the variable are
            // looked up by its variable name.
            String ctr_id = xmlQuote(ctmgr.getPMNodeName(node));
            m_out.write(ident+"<pm_var name=\""+ctr_id+"\">\n");
            writePresLayers(ctmgr,ctmgr.getVarName(varidx),presentation_layers,ident+"  ");
            String sel_val = getSelectedValueString(ctmgr,varidx);
            // No pm_val element is written when the variable has no selected value.
            if(sel_val != null) {
                String val_id = xmlQuote(sel_val);
                m_out.write(ident+"  <pm_val name=\""+val_id+"\">\n");
                // Presentations for the value are looked up by its raw name, not by the
                // XML-escaped name.
                writePresLayers(ctmgr,sel_val,presentation_layers,ident+"    ");
                m_out.write(ident+"  </pm_val>\n");
            }
            m_out.write(ident+"</pm_var>\n");
        }
    }

    private void writePresLayers(CS_CtrlMngr cm,String ctr_val_id,String [] pres_layers,String ident) throws IOException {
        // Layers without a presentation for this id are skipped, so the output can hold fewer pres
        // elements than there are layers.
        for(int j = 0;j < pres_layers.length;++j) {
            String pres = cm.getPresentation(ctr_val_id,pres_layers[j]);
            if(pres != null) {
                m_out.write(ident+"<pres layer=\""+ xmlQuote(
                        pres_layers[j])+"\">");
                m_out.write(xmlQuote(pres));
                m_out.write("</pres>\n");
            }
        }
    }


    /**
     * Replaces the five XML special characters with entity references and copies all other
     * characters unchanged, so "a<b" becomes "a&lt;b" and the result fits in both quoted
     * attributes and text content.
     */
    private String xmlQuote(String val) {
        StringBuffer buf = new StringBuffer();

        for(int i = 0;i < val.length();++i) {
            char ch = val.charAt(i);
            switch(ch) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                case '\'':
                    buf.append("&apos;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        return buf.toString();
    }

    /**
     * Chooses the value text by variable type: VARTYPE_UBOUND_INT and VARTYPE_UBOUND_FLOAT
     * variables format their assigned number, and other variables use the name of the selected
     * value. Null means nothing is assigned, and -1 is the no-selection code in the last case.
     */
    private String getSelectedValueString(CS_CtrlMngr ctmgr,int varidx) throws IOException {
        int var_type = ctmgr.getVarType(varidx);
        if(var_type == CS_CtrlMngr.VARTYPE_UBOUND_INT) {
            int int_val = ctmgr.getSelectedIntValue(varidx);
            if(int_val != CS_CtrlMngr.INT_NOT_ASSIGNED) {
                return String.valueOf(int_val);
            }
        }
        else if(var_type == CS_CtrlMngr.VARTYPE_UBOUND_FLOAT) {
            double flt_val = ctmgr.getSelectedFloatValue(varidx);
            if(flt_val != CS_CtrlMngr.FLOAT_NOT_ASSIGNED) {
                return String.valueOf(flt_val);
            }
        }
        else {
            int sel_val = ctmgr.getSelectedValue(varidx);
            if(sel_val != -1) {
                return ctmgr.getValueName(varidx,sel_val);
            }
        }
        return null;
    }

}
