package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer that saves the database model every two minutes, the first save two minutes after
 * creation.
 */
public class DatabaseModelAutoBackup extends Timer {

  private final long TWO_MINUTES = 1000L*60*2;

  public DatabaseModelAutoBackup(DatabaseServer dbServer){
    this.scheduleAtFixedRate(new Task(dbServer), TWO_MINUTES,TWO_MINUTES);
  }

  private class Task extends TimerTask{

    private DatabaseServer dbServer;

    public Task(DatabaseServer dbServer){
      this.dbServer = dbServer;
    }

    /**
     * An IOException is rethrown unchecked, which ends this timer thread and stops later backups.
     */
    public void run()throws RuntimeException {
      try {
        dbServer.saveModel();
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
  }
}
