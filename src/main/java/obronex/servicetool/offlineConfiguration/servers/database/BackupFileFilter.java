/*
 * Filename filter that accepts files whose names end in ".bck"; the directory argument is ignored.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.File;
import java.io.FilenameFilter;

public class BackupFileFilter implements FilenameFilter {
    
    private String[] filter = {".bck"};
    
    @Override
    public boolean accept(File dir, String name) {
        for(String aFilter : filter){
            // The match is case-sensitive, so "a.BCK" is rejected.
            if(name.endsWith(aFilter)){
                return true;
            }
        }
        
        return false;
    }

}
