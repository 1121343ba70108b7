/*
 * Swing button that carries the boolean-logic block type it places, fixed at construction and read
 * back through getBlockType.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;

import javax.swing.JButton;

public class BooleanLogicButton extends JButton {
	private BLBlockType blockType;
    public BooleanLogicButton(BLBlockType blockType){
        this.blockType = blockType;
    }
    public BLBlockType getBlockType(){
        return blockType;
    }
}
