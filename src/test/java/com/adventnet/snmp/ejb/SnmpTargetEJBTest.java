/*
 * Jobs of the SnmpTarget bean through its home in the embedded container, the RMI server and the
 * test agent: stubs/agent.sh and SnmpEJBServerImpl must be running (see README).
 */
package com.adventnet.snmp.ejb;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class SnmpTargetEJBTest
{
    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0", SYS_NAME = "1.3.6.1.2.1.1.5.0";
    static SnmpTargetHome home;

    @BeforeClass
    public static void boot() throws Exception
    {
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        props.put("SnmpStateful", "new://Container?type=STATEFUL");
        props.put("SnmpStateful.Capacity", "1");
        props.put("SnmpStateful.BulkPassivate", "1");
        props.put("SnmpStateful.Frequency", "1");
        props.put("SnmpStateful.Passivator", "com.adventnet.snmp.ejb.EncPassivater");
        home = (SnmpTargetHome) new InitialContext(props).lookup("SnmpTargetRemoteHome");
    }

    static SnmpTarget bean() throws Exception
    {
        SnmpTarget target = home.create();
        target.setTargetHost("localhost");
        target.setTargetPort(Integer.getInteger("snmp.agent.port", 16161));
        return target;
    }

    @Test
    public void getTwoOidsAndAMissingOne() throws Exception
    {
        SnmpTarget target = bean();
        target.setObjectIDList(new String[] {SYS_DESCR, SYS_NAME});
        String[] values = target.snmpGetList();
        assertTrue(values[0], values[0].startsWith("Linux"));
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), values[1]);
        target.setObjectID("1.3.6.1.2.1.1.99.0");
        assertNull(target.snmpGet());
        assertEquals(2, target.getErrorCode());
        assertEquals("No such name", target.getErrorString());
        target.remove();
    }
}
