package com.syladex;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Worker of Main: writes the header line to its CSV file, then one row per file, in order.
 */
public class AdmThread implements Runnable {
    
    private final List<File> files;
    private final String fileName;

    public AdmThread(List<File> files, String fileName){
        this.files = files;
        this.fileName = fileName;
    }

    @Override
    public void run(){
        try {
            BuildMaps.createHeaderCsv(fileName);
            for (File file : files) {
                BuildMaps.process(file.getPath(), fileName);
            }
        } catch (IOException ex) {
            Logger.getLogger(AdmThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
