/*
 * Tests run the conversion end to end. They write small XML files into a JUnit temp folder, run
 * Main in a child JVM or call BuildMaps and AdmThread directly, and compare the CSV lines written.
 * The expected headers show the properties keys sorted, so pmB, gp, MeContext, cbt, pmA become
 * MeContext,cbt,gp,pmA,pmB.
 */
package com.syladex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    /**
     * The keys are deliberately unsorted and have empty values, since only keys become columns.
     */
    private static final String PROPS = "pmB=\ngp=\nMeContext=\ncbt=\npmA=\n";

    @TempDir
    Path dir;

    /**
     * Each input has the same cbt and gp 900, and pmB is always 7, so rows differ only in the
     * MeContext part of nedn and in pmA.
     */
    private static String xml(String neun, String nedn, String nesw, int pmA) {
        return "<mdc><mfh><cbt>20261216101500</cbt></mfh><md><neid><neun>" + neun + "</neun><nedn>"
            + nedn + "</nedn><nesw>" + nesw + "</nesw></neid><mi><gp>900</gp><mt>pmA</mt><mv>" + pmA
            + "</mv><mt>pmB</mt><mv>7</mv></mi></md></mdc>";
    }

    private Path write(String name, String text) throws Exception {
        Path file = dir.resolve(name);
        // Parent folders are created so nested inputs such as in/sub/b.xml can be written.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return file;
    }

    // Main returns before its workers end, so it runs in a child JVM that the test waits for.
    private void runMain(String prefix) throws Exception {
        // The arguments are the input folder, the output prefix and the properties path, in that
        // order.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "com.syladex.Main", dir.resolve("in").toString(),
                dir.resolve(prefix).toString(), write("p.properties", PROPS).toString()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(dir.resolve(name));
    }

    // The map of each row ends in verSoft, a key outside the properties file.
    @Test
    void convertsFolderToOneCsvWithOneLinePerFile() throws Exception {
        // Both files give neun RNC01, yet the rows read RNC01 and RNC02, so the MeContext column
        // follows nedn.
        write("in/a.xml", xml("RNC01", "SubNetwork=ONRM,MeContext=RNC01", "CXP123,B1,R12A", 5));
        write("in/sub/b.xml", xml("RNC01", "SubNetwork=ONRM,MeContext=RNC02", "CXP123,B1,R12A", 6));
        runMain("out");
        List<String> out = lines("out.csv");
        assertEquals("MeContext,cbt,gp,pmA,pmB", out.get(0));
        assertEquals(List.of("RNC01,20261216101500,900,5,7", "RNC02,20261216101500,900,6,7"),
            out.subList(1, out.size()).stream().sorted().toList());
    }

    @Test
    void splitsLargeFolderInThirds() throws Exception {
        // Each case holds the file count, then the expected rows for outputs 0, 1 and 2; 101 gives
        // 33, 33 and 35.
        int[][] cases = { { 101, 33, 33, 35 }, { 102, 34, 34, 34 } };
        for (int[] c : cases) {
            for (int i = 0; i < c[0]; i++) {
                // The folder is not cleared, so the second case overwrites f0 to f100 and adds
                // f101, giving 102 files.
                write("in/f" + i + ".xml", xml("RNC01", "MeContext=RNC01", "CXP123", i));
            }
            runMain("out" + c[0] + "_");
            for (int w = 0; w < 3; w++) {
                List<String> out = lines("out" + c[0] + "_" + w + ".csv");
                assertEquals("MeContext,cbt,gp,pmA,pmB", out.get(0));
                assertEquals(c[w + 1], out.size() - 1);
            }
        }
    }

    @Test
    void columnRulesOfOneRow() throws Exception {
        Main.pathPropertieFile = write("rules.properties",
            "verSoft=\nmissing=\nA=\nA1=\nA2=\nRNC01=\nbandFrec=\ncbt=\ngp=\nmodUse=\npmA=\npmB=\ntipoCel=\nver=\n")
            .toString();
        String csv = dir.resolve("rules.csv").toString();
        BuildMaps.createHeaderCsv(csv);
        BuildMaps.process(write("r.xml", xml("RNC01=9,x ver=3", "SubNetwork=ONRM,A=1,A=2,A=3",
            "CXP123,B1,R12A,M2,extra", 5)).toString(), csv);
        BuildMaps.process(write("no-nedn.xml", xml("RNC01", "", "CXP123", 6)).toString(), csv);
        // In nedn, repeated A keys give A1=1, A2=2 and A=3. The nesw parts fill tipoCel, bandFrec,
        // verSoft and modUse, and ver=3 comes from neun.
        assertEquals(List.of("A,A1,A2,RNC01,bandFrec,cbt,gp,missing,modUse,pmA,pmB,tipoCel,ver,verSoft",
            "3,1,2,,B1,20261216101500,900,,M2,5,7,CXP123,3,R12A",
            ",,,,,20261216101500,900,,,6,7,CXP123,,"), lines("rules.csv"));
    }

    @Test
    void fileThatIsNotXmlDoesNotStopTheOthers() throws Exception {
        Main.pathPropertieFile = write("p.properties", PROPS).toString();
        File junk = write("in/notes.txt", "not xml").toFile();
        File good = write("in/a.xml", xml("RNC01", "MeContext=RNC01", "CXP123", 5)).toFile();
        new AdmThread(List.of(junk, good), dir.resolve("out.csv").toString()).run();
        // The non-XML file adds no row, and the next file is still written.
        assertEquals(List.of("MeContext,cbt,gp,pmA,pmB", "RNC01,20261216101500,900,5,7"), lines("out.csv"));
    }
}
