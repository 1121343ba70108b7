package veltaza;

import javax.swing.DefaultListModel;

/**
 * List model whose items a translator replaces in place (setElementAt).
 */
public class MListModel extends DefaultListModel {
}
