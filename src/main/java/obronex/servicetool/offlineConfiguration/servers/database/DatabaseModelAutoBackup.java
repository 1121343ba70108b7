/*
 * Timer that saves the database server's model every two minutes, starting two minutes after
 * construction.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DatabaseModelAutoBackup extends Timer {

  /**
   * 1000 ms × 60 × 2 = 120000 ms.
   */
  private final long TWO_MINUTES = 1000L*60*2;

  public DatabaseModelAutoBackup(DatabaseServer dbServer){
    // Fixed-rate scheduling keeps to the original timetable, so a delayed run is followed by
    // catch-up runs. The default Timer thread is not a daemon and keeps the JVM running until
    // cancel() is called.
    this.scheduleAtFixedRate(new Task(dbServer), TWO_MINUTES,TWO_MINUTES);
  }

  private class Task extends TimerTask{

    private DatabaseServer dbServer;

    public Task(DatabaseServer dbServer){
      this.dbServer = dbServer;
    }

    /**
     * An IOException is reported and the timer keeps running, so later backups still happen.
     */
    public void run()throws RuntimeException {
      try {
        dbServer.saveModel();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }
}
