/*
 * Translates text held by Swing components for a BaseTranslator: the menu bar entries of a JFrame
 * host, titled border titles, tab titles, list, combo box and tree items, and table column names.
 * Each string goes through doTranslateString and the result is written back, but only when the
 * translator's targets match the class and property pair named at that spot. translateMenu and
 * translateObject return false for hosts and objects they do not handle.
 */
package veltaza;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class SwingModule extends Module{

    /**
     * Only JTextField counts here; other Swing text classes give false.
     */
    public boolean isTextComponent(Object o){
        return o instanceof JTextField;
    }

    public void addDefaultTargets(BaseTranslator t){
        t.addTarget(new Target("","toolTipText"));
    }

    /**
     * Passes each menu on the bar and its direct items to processObject with a null filter; items
     * inside a submenu are not walked by this loop. Any JFrame host gives true, with or without a
     * menu bar.
     */
    public boolean translateMenu(BaseTranslator t){
        if(t.getHost() instanceof JFrame){
            JFrame frame = (JFrame)t.getHost();
            JMenuBar menuBar = frame.getJMenuBar();
            if (menuBar!=null){
                for (int i = 0; i < menuBar.getMenuCount(); i++) {
                    JMenu menu = menuBar.getMenu(i);
                    t.processObject(menu,null);
                    for (int j = 0; j < menu.getItemCount(); j++) {
                        t.processObject(menu.getItem(j),null);
                    }
                }
                return true;
            }
            return true;
        }
        else{
            return false;
        }
    }



    public boolean translateObject(BaseTranslator t, Object target, RestrictObjectEventObject filter){
        // The border step runs for every JComponent before the type branches. A bordered JList
        // therefore gets both its title and its items translated, while a bordered panel gets its
        // title translated yet still returns false.
        if (target instanceof JComponent){
            Border border = ((JComponent)target).getBorder();
            if (border instanceof TitledBorder && t.doesTargetsMatch("TitledBorder","title")) {
                TitledBorder titledBorder = (TitledBorder)border;
                titledBorder.setTitle(t.doTranslateString(target, ((JComponent)target).getName(), "title", titledBorder.getTitle()));
            }
        }
        // Each of the five handled types returns true whether or not its targets matched or its
        // model was recognised.
        if (target instanceof JTabbedPane) {
                if (t.doesTargetsMatch("JTabbedPane","label")) {
                JTabbedPane tabbedPane = (JTabbedPane)target;
                for (int i=0; i<tabbedPane.getTabCount(); i++) {
                    tabbedPane.setTitleAt(i, t.doTranslateString(target, tabbedPane.getName(), "label", tabbedPane.getTitleAt(i)));
                }
                return true;
            }
            return true;
        } else if (target instanceof JList) {
            if (t.doesTargetsMatch("JList","items")) {
                JList list = (JList)target;
                // MListModel is tried before DefaultListModel; non-String elements and models of
                // other types are left unchanged.
                if (list.getModel() instanceof MListModel) {
                    MListModel model = (MListModel)list.getModel();
                    for (int i=0; i<model.getSize(); i++) {
                        if (model.getElementAt(i) instanceof String) {
                            model.setElementAt(t.doTranslateString(target, list.getName(), "items", (String)model.getElementAt(i)), i);
                        }
                    }
                    return true;
                }
                else if (list.getModel() instanceof DefaultListModel) {
                    DefaultListModel model = (DefaultListModel)list.getModel();
                    for (int i=0; i<model.getSize(); i++) {
                        if (model.getElementAt(i) instanceof String) {
                            model.setElementAt(t.doTranslateString(target, list.getName(), "items", (String)model.getElementAt(i)), i);
                        }
                    }
                    return true;
                }
            }
            return true;
        } else if (target instanceof JComboBox) {
            if (t.doesTargetsMatch("JComboBox","items")) {
                JComboBox comboBox = (JComboBox)target;
                // A combo box whose model is not an MComboBoxModel keeps its items.
                if (comboBox.getModel() instanceof MComboBoxModel) {
                    MComboBoxModel model = (MComboBoxModel)comboBox.getModel();
                    for (int i=0; i<model.getSize(); i++) {
                        if (model.getElementAt(i) instanceof String) {
                            model.setElementAt(t.doTranslateString(target, comboBox.getName(), "items", (String)model.getElementAt(i)), i);
                        }
                    }
                    return true;
                }
            }
            return true;
        } else if (target instanceof JTable) {
            if (t.doesTargetsMatch("JTable","items")) {
                JTable table = (JTable)target;
		// Only column names change, and only through MTableModel.
		if (table.getModel() instanceof MTableModel) {
                    MTableModel model = (MTableModel)table.getModel();
                    for (int i=0; i<model.getColumnCount(); i++) {
                        model.setColumnName(t.doTranslateString(target, table.getName(), "items", model.getColumnName(i)), i);
                    }
                    return true;
                }
            }
            return true;
        } else if (target instanceof JTree) {
            if (t.doesTargetsMatch("JTree", "items")) {
		JTree tree = (JTree)target;
		// The root must be a TreeNode, since it is cast before the walk.
		translateNode(t, (TreeNode)tree.getModel().getRoot());
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Walks the tree depth first, parent before children, and translates the String user object of
     * each DefaultMutableTreeNode, passing the node as target and an empty name. Other node types
     * are left as they are, but their children are still visited.
     */
    private void translateNode(BaseTranslator t,TreeNode treeNode) {
        if (treeNode instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeNode;
            if (node.getUserObject() instanceof String){
                node.setUserObject(t.doTranslateString(node, "", "items", (String)node.getUserObject()));
            }
        }
        for (int i=0; i<treeNode.getChildCount(); i++) {
            translateNode(t, treeNode.getChildAt(i));
        }
    }
}
