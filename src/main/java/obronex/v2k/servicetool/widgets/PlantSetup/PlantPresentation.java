/*
 * Holds one plant's name, place and channel plus an index. It renders them, translated through
 * LanguageManager, either as one spaced string or as a three-element list.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

public class PlantPresentation {

  private String m_PlantName = "";
  private String m_PlantPlace = "";
  private String m_PlantChannel = "";

  private int m_index;

  /**
   * Package-private, so instances are created only within this package, and the index cannot
   * change after construction.
   */
  PlantPresentation(int index, String plantname, String plantplace, String plantchannel) {
    m_PlantName = plantname;
    m_PlantPlace = plantplace;
    m_PlantChannel = plantchannel;
    m_index = index;
  }

  public int getIndex() {
    return m_index;
  }

  public void setPlantName(String plantname) {
    m_PlantName = plantname;
  }

  public void setPlantPlace(String plantplace) {
    m_PlantPlace = plantplace;
  }

  public void setPlantChannel(String plantchannel) {
    m_PlantChannel = plantchannel;
  }

  public String getPlantPresentation() {

    String presentationString = "";
    // Fields are separated by fixed runs of spaces rather than padded to a width, so columns line
    // up only when the texts have equal length.
    presentationString = LanguageManager.instance().simpleTranslate(m_PlantName) + "                      "
        + LanguageManager.instance().simpleTranslate(m_PlantPlace) + "                 "
        + LanguageManager.instance().simpleTranslate(m_PlantChannel);
    return presentationString;
  }

  public Vector getPlantPresentationList() {

    // The order is name, place, channel, each translated separately.
    Vector presentationList = new Vector();

    presentationList.add(LanguageManager.instance().simpleTranslate(m_PlantName));
    presentationList.add(LanguageManager.instance().simpleTranslate(m_PlantPlace));
    presentationList.add(LanguageManager.instance().simpleTranslate(m_PlantChannel));

    return presentationList;
  }

}
