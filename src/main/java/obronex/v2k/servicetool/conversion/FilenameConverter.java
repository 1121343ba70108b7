package obronex.v2k.servicetool.conversion;

import java.io.File;

/**
 * Turns a path relative to the installation folder, such as "/IconsAK2/x.gif" or "\IconsAK2\x.gif",
 * into an absolute path below user.dir, with both kinds of slash made the platform separator.
 */
public class FilenameConverter {

    /**
     * Example: with user.dir "/opt/st", "\IconsAK2\a b.gif" gives "/opt/st/IconsAK2/a b.gif".
     * Spaces are kept as they are.
     */
    public static String convert(String relativePath) {
        String path = relativePath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
        // A leading separator is added when missing, so "IconsAK2/x.gif" gives the same result as
        // "/IconsAK2/x.gif".
        if (!path.startsWith(File.separator)) {
            path = File.separator + path;
        }
        return System.getProperty("user.dir") + path;
    }
}
