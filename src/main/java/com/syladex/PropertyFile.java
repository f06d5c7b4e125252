package com.syladex;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads the properties file whose path Main keeps in pathPropertieFile. Its keys, sorted, are the
 * columns of the CSV.
 */
public class PropertyFile {
    
    private final TreeMap<String, String> propeMap = loadPropertieMap();
    
    public TreeMap<String, String> loadPropertieMap(){
        TreeMap<String, String> map = new TreeMap<>();
        Properties prop = new Properties();
        try (FileInputStream fis = new FileInputStream(Main.pathPropertieFile)) {
            prop.load(fis);
        } catch (IOException e) {
            System.out.println("error al leer el archivo de propiedades " + e);
        }
        for (String key : prop.stringPropertyNames()) {
            map.put(key, prop.getProperty(key));
        }
        return map;
    }
    
    public boolean validarPropertieKey(String key){
        return propeMap.containsKey(key);
    }
    
    // Same order as the values that writeCSV writes.
    public String headerCsv(){
        return String.join(",", propeMap.keySet());
    }
}
