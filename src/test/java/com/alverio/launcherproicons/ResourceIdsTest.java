/*
 * Reads the R.txt that aapt writes and, for each line, finds the committed R class's nested type
 * and field by reflection and compares their ids. The size check keeps an empty or cut-short file
 * from passing with nothing checked.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Every resource that aapt packages keeps the id that the committed R.java gives it.
 */
public class ResourceIdsTest {

    @Test
    public void aaptGivesEachResourceTheCommittedId() throws Exception {
        List<String> symbols = Files.readAllLines(Paths.get("target/aapt/R.txt"));
        assertTrue(symbols.size() > 40);
        for (String line : symbols) {
            // "int layout help 0x7f03000d"
            String[] parts = line.split(" ");
            // parts[1] is the resource type naming the nested class, such as R$layout, and
            // parts[2] the field.
            int committed = Class.forName(R.class.getName() + "$" + parts[1]).getField(parts[2]).getInt(null);
            // Integer.decode reads the 0x prefix as hexadecimal.
            assertEquals(line, Integer.decode(parts[3]).intValue(), committed);
        }
    }
}
