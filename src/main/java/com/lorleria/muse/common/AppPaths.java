package com.lorleria.muse.common;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Old MV flow's paths: its folders are AppConfig's; the music group list is kept as a JSON file.
 */
public class AppPaths {

    public static void saveMusicGroupList(String json) {
        // The folder is made first, because FileWriter does not create missing directories.
        FileUtils2.ensureDirectory(AppConfig.ROOT_DIR);
        // Overwrites any earlier file. A failure is only logged, so the method gives no sign of
        // it.
        try (FileWriter writer = new FileWriter(AppConfig.ROOT_DIR + "musicgrouplist.json")) {
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
