/*
 * Replacement (stubs/) for the SNMP API's OID value: a dotted object identifier, or a name that a
 * loaded MIB resolves, carried across RMI.
 */
package com.adventnet.snmp.snmp2;

public class SnmpOID implements java.io.Serializable {
    private final String oid;

    public SnmpOID(String oid) {
        this.oid = oid;
    }

    public String toString() {
        return oid;
    }
}
