/*
 * Replacement (stubs/) for the SNMP API's typed value; it wraps an SNMP4J variable. The type is
 * the SNMP BER tag (INTEGER 2, OCTET STRING 4, OID 6, IpAddress 0x40, Counter32 0x41, ...).
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.AssignableFromString;
import org.snmp4j.smi.Variable;

public class SnmpVar implements java.io.Serializable {
    private final Variable variable;

    public SnmpVar(Variable variable) {
        this.variable = variable;
    }

    /** Parses value as the type whose BER tag is given; an unknown tag throws IllegalArgumentException. */
    public SnmpVar(byte type, String value) {
        this(AbstractVariable.createFromSyntax(type & 0xff));
        if (!(variable instanceof AssignableFromString)) {
            throw new IllegalArgumentException("cannot set a value of type " + type);
        }
        ((AssignableFromString) variable).setValue(value);
    }

    public Variable getVariable() {
        return variable;
    }

    public byte getType() {
        return (byte) variable.getSyntax();
    }

    public String toString() {
        return variable.toString();
    }
}
