package com.syladex;

import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns one XML file into one CSV row. Element texts are gathered into a key-sorted map, and the
 * values are written in key order.
 */
public class BuildMaps {
    
    //Delimiter used in CSV file
    private static final String NEW_LINE_SEPARATOR = "\n";
    
    private static final String COMMA_DELIMITER = ",";
    
    public static void process(String filePath, String fileName) throws IOException{
       try {
           String counterName = "";
           String neswValue = "";
           String nednValue = "";
           String neunValue = "";
           TreeMap<String, String> csvMap = new TreeMap<>();
           PropertyFile pf = new PropertyFile();
           File file = new File(filePath);
           byte[] docBytes = new byte[(int) file.length()];//almacena en un arreglo un doc xml
           try (FileInputStream fis = new FileInputStream(file)) {
               fis.read(docBytes); //alacena el objeto tipo file en un array de bytes
           }
           VTDGen vg = new VTDGen();
           vg.setDoc(docBytes);
           // true makes the parse namespace aware.
           vg.parse(true);
           VTDNav vn = vg.getNav();
           AutoPilot ap = new AutoPilot(vn);
           ap.selectElement("*");//todos los nodos
           
           // Visits every element in document order; only elements that carry text are read.
           while(ap.iterate()){
               int t = vn.getText();
               if (t != -1){//t es -1 si no hay texto disponible
                   
                   switch(vn.toString(vn.getCurrentIndex())){
                       case "neun"://subcadena 1
                           neunValue = vn.toNormalizedString(t);
                           break;
                       case "nedn"://subcadena 3
                           nednValue = vn.toNormalizedString(t);
                           break;
                       case "cbt":
                        csvMap.put(vn.toString(vn.getCurrentIndex()), vn.toNormalizedString(t));
                        break;
                       case "nesw": //las subcadenas que contengan 3 elementos o mas debemos almacenarlas para concatenarlas a la clave
                           neswValue = vn.toNormalizedString(t);
                           break;
                       case "gp"://subcadena 2
                            csvMap.put(vn.toString(vn.getCurrentIndex()), vn.toNormalizedString(t));
                            break;
                   }
                   // Each mv value is stored under the most recent mt text, so an mt must come
                   // before its mv. A repeated mt name keeps only the last value.
                   if(vn.toString(vn.getCurrentIndex()).equals("mt")) {
                       counterName = vn.toNormalizedString(t);
                    }
                    if(vn.toString(vn.getCurrentIndex()).equals("mv")){
                       csvMap.put(counterName, vn.toNormalizedString(t));
                   }
               }
           }
           //se adhieren las claves unificadas al mapa si es que las contiene el archivo xml
           attachNeunToMap(neunValue, csvMap);
           attachNednToMap(nednValue, csvMap);
           attachNeswToMap(neswValue, csvMap);
           //si la clave del propertieMap no existe en el CSVMap se agrega con un valor vacio
            // Property keys absent from the XML get an empty value so every row has the same
            // columns.
            csvMap.putAll(addCounterNulls(csvMap));
            // The map is sorted by key, so the columns follow the alphabetical order of the keys,
            // not the XML order.
            writeCSV(fileName, csvMap, pf);
       } catch (ParseException e) {
            System.out.println("error de parseo "+"\n"+e);
       } catch (NavException e){
            System.out.println("error en la navegacion " + e);
       }
    }
    /**
     * Pairs the comma parts with the four names by position. Parts beyond the fourth are ignored,
     * and names past the last part are not set.
     */
    public static void attachNeswToMap(String neswValueParam,TreeMap csvMap){
        String[] arrayNesw = { "tipoCel", "bandFrec", "verSoft", "modUse" };
        String[] nesw_string = neswValueParam.split(COMMA_DELIMITER);
        for(int i = 0; i < arrayNesw.length; i++){
            for(int j = 0; j < nesw_string.length; j++){
                if(i == j){
                    csvMap.put(arrayNesw[i], nesw_string[j]);
                }
            }
        }
    }
    /**
     * Each comma part is read as text ending in key=value. Empty parts, as from a file without nedn,
     * are skipped; a part without '=' after its last space makes MString throw.
     */
    public static void attachNednToMap(String nednValueParam,TreeMap csvMap){
        ArrayList<String> subnetworks_key = new ArrayList<>(); //array para las claves de lass subredes
        ArrayList<String> subnetworks_value = new ArrayList<>();
        String[] nedn_string = nednValueParam.split(COMMA_DELIMITER);
        int suffix = 1;
         //almacena las subredes en un map checkeando si tiene claves dobles
        for (String nedn_string1 : nedn_string) {
            if (nedn_string1.isEmpty()) continue;
            MString ms = new MString(nedn_string1, ' ', '=');
            subnetworks_key.add(ms.filename());
            subnetworks_value.add(ms.extension());
        }
        for(int i = 0; i < subnetworks_key.size(); i++){
            for(int j = i + 1; j < subnetworks_key.size(); j++){
               // Only the earlier copy is renamed, and the counter runs across all keys. Keys A,
               // A, A become A1, A2, A.
               if ((i != j) && (subnetworks_key.get(i).equals(subnetworks_key.get(j)))){
                   subnetworks_key.set(i, subnetworks_key.get(i).concat(""+suffix++));
               }
            }
            csvMap.put(subnetworks_key.get(i),subnetworks_value.get(i));
        }
    }
    /**
     * The first comma part is skipped; the rest are split into key and value as in
     * attachNednToMap.
     */
    public static void attachNeunToMap(String neunValueParam, TreeMap csvMap){
        String[] neun_string = neunValueParam.split(COMMA_DELIMITER);
        MString ms;
        for(int i = 1; i < neun_string.length; i++){
            ms = new MString(neun_string[i], ' ', '=');
            csvMap.put(ms.filename(), ms.extension());
        }
    }
    /**
     * Opens in append mode, so calling this on an existing file adds another header line.
     */
    public static void createHeaderCsv(String fileName) throws IOException{
        PropertyFile pf = new PropertyFile();
        FileWriter fileWriter = new FileWriter(fileName, true);
        try {   
            fileWriter.append(pf.headerCsv());
            fileWriter.append(NEW_LINE_SEPARATOR);
                   
       } catch (IOException e) {
                    e.printStackTrace();         
      }finally {
           try{
               fileWriter.close();
           }catch(Exception e){
               
           }
      }
    }  
    /**
     * Appends one line per call in append mode, so one file collects the rows of many inputs. Only
     * values whose key passes validarPropertieKey are written, comma separated, and the line is
     * ended after them.
     */
    public static void writeCSV(String fileName, TreeMap csvMap, PropertyFile pf) throws IOException{
        FileWriter fileWriter = new FileWriter(fileName, true);
        Set set = csvMap.entrySet();
        int counter = 0;
        Iterator iter = set.iterator();
        try{
           while(iter.hasNext()){
               Map.Entry me = (Map.Entry) iter.next();
               if (pf.validarPropertieKey(me.getKey().toString()) == true){
                    if(counter > 0){
                        fileWriter.append(COMMA_DELIMITER);
                    }
                    counter += 1;
                    fileWriter.append(me.getValue().toString());
               }

           }
           fileWriter.append(NEW_LINE_SEPARATOR);
       } catch (IOException ex) {
           Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
       }finally{
           try {
               fileWriter.close();
           } catch (Exception e) {
               e.getStackTrace();
           }
       }
    }
    /**
     * Returns only the missing keys, each with an empty value; csvMap itself is left unchanged.
     */
    public static TreeMap addCounterNulls(TreeMap csvMap){
        TreeMap<String, String> newmap = new TreeMap<>();
        PropertyFile pf = new PropertyFile();
        TreeMap<String, String> propeMap = pf.loadPropertieMap();
        Set set = propeMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
            Map.Entry me = (Map.Entry) iter.next();
            if(validarKeyCsvMap(me.getKey().toString(), csvMap) == false){
                newmap.put(me.getKey().toString(),"");
            }
        }
        return newmap;
    }
    /**
     * Scans every key in turn, comparing with equals.
     */
    public static boolean validarKeyCsvMap(String clave, TreeMap csvMap){
        /*recorremos las claves del csvMap buscando la clave del propertieMap */
        Set set = csvMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
            Map.Entry me = (Map.Entry) iter.next();
            if(me.getKey().equals(clave)){
               return true;
            }
        }
        return false;
    }
}
