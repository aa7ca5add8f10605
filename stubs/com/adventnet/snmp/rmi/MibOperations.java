/*
 * Replacement (stubs/) for the SNMP API's MIB operations: the names and OIDs of the MIB modules a
 * target loaded with jsmiparser, translated both ways. It crosses RMI by value.
 */
package com.adventnet.snmp.rmi;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiOidValue;

public class MibOperations implements java.io.Serializable {
    private final Map<String, String> oids = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();

    /** Parses the MIB files named in modules, separated by blanks or commas. */
    public void loadMibModules(String modules) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String module : modules.trim().split("[\\s,]+")) {
            File file = new File(module);
            if (!file.isFile()) {
                throw new java.io.FileNotFoundException("MIB file not found: " + module);
            }
            urls.add(file.toURI().toURL());
        }
        SmiDefaultParser parser = new SmiDefaultParser();
        parser.getFileParserPhase().setInputUrls(urls);
        SmiMib mib = parser.parse();
        for (SmiOidValue value : mib.getOidValues()) {
            if (value.getOidStr() != null) {
                oids.put(value.getId(), value.getOidStr());
                names.put(value.getOidStr(), value.getId());
            }
        }
    }

    /** Turns a name with an optional instance, e.g. sysDescr.0, into a dotted OID; an OID stays. */
    public String getOID(String name) {
        int dot = name.indexOf('.');
        String oid = oids.get(dot < 0 ? name : name.substring(0, dot));
        return oid == null ? name : oid + (dot < 0 ? "" : name.substring(dot));
    }

    /** Turns a dotted OID into the name of its longest known prefix plus the rest. */
    public String getName(String oid) {
        for (String prefix = oid; ; prefix = prefix.substring(0, prefix.lastIndexOf('.'))) {
            if (names.containsKey(prefix)) {
                return names.get(prefix) + oid.substring(prefix.length());
            }
            if (prefix.lastIndexOf('.') < 0) {
                return oid;
            }
        }
    }
}
