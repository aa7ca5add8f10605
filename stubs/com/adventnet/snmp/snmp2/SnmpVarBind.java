/*
 * Replacement (stubs/) for the SNMP API's variable binding: an OID and its value.
 */
package com.adventnet.snmp.snmp2;

public class SnmpVarBind implements java.io.Serializable {
    private final SnmpOID oid;
    private final SnmpVar variable;

    public SnmpVarBind(SnmpOID oid, SnmpVar variable) {
        this.oid = oid;
        this.variable = variable;
    }

    public SnmpOID getObjectID() {
        return oid;
    }

    public SnmpVar getVariable() {
        return variable;
    }

    public String toString() {
        return oid + ": " + variable;
    }
}
