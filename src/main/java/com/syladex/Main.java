package com.syladex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/*
Aqui se crea el ExecutorService con una cantidad fija de hilos; cada hilo procesa una parte de los archivos.
 */

public class Main {
    public static List<File> filesInFolder;
    public static String pathPropertieFile;
    private static ExecutorService executor;
    
    public static void main(String[] args) throws IOException, InterruptedException {
        //listamos todos los archivos del directorio pasado por pametros
        System.nanoTime();
        // args[0] is the input directory, walked recursively; args[1] is the output name prefix;
        // args[2] is the property file path, kept static for the workers.
        pathPropertieFile = args[2];
        try (Stream<Path> walk = Files.walk(Paths.get(args[0]))) {
            filesInFolder = walk
               .filter(Files::isRegularFile)
               .map(Path::toFile)
               .collect(Collectors.toList());
        }
        /*porcentaje de archivos que le corresponde a cada hilo*/
        int cantidadHilo = 3;
        double cuota_porc = 100.0/cantidadHilo;
        // A third of the files, rounded down. With 301 files the slices hold 100, 100 and
        // 101, because the last slice runs to the end of the list.
        int cxHilo = (int)((filesInFolder.size()*cuota_porc)/100);
        // Above 100 files, each of the three workers writes its own file, prefix0 to prefix2, so
        // no two threads append to the same file.
        if(filesInFolder.size() > 100){
            executor = Executors.newFixedThreadPool(cantidadHilo);
            for (int i = 0; i < cantidadHilo; i++) {
                  if(i == 0){            
                        Runnable worker = new AdmThread(filesInFolder.subList(0, cxHilo), args[1]+i+".csv");
                        executor.execute(worker);
                  }
                  if(i == 1){                
                         Runnable worker = new AdmThread(filesInFolder.subList(cxHilo*i, cxHilo*(i+1)), args[1]+i+".csv");
                         executor.execute(worker);
                  }
                  if(i == 2){               
                       Runnable worker = new AdmThread(filesInFolder.subList(cxHilo*i, filesInFolder.size()), args[1]+i+".csv");
                       executor.execute(worker);
                  }            
           }        
        }else{
            executor = Executors.newFixedThreadPool(1);
            Runnable worker = new AdmThread(filesInFolder, args[1]+".csv");
            executor.execute(worker);
        }
       
        // Queued workers still finish, but main does not wait for them.
        executor.shutdown(); 
    }
}
