/*
 * Example client: boots the embedded EJB container, creates one SnmpTarget bean for the agent at
 * snmp.agent.host:snmp.agent.port (localhost:16161), loads the MIB file snmp.mibs (the system
 * group), prints a GET of sysDescr.0 and sysName.0 by name and a GET-NEXT, and removes the bean.
 * The RMI server (SnmpEJBServerImpl) must be running.
 */
package com.adventnet.snmp.ejb;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SnmpTargetClient
{
    public static void main(String[] args) throws Exception
    {
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        Context context = new InitialContext(props);
        SnmpTargetHome home = (SnmpTargetHome) context.lookup("SnmpTargetRemoteHome");
        SnmpTarget target = home.create();
        target.setTargetHost(System.getProperty("snmp.agent.host", "localhost"));
        target.setTargetPort(Integer.getInteger("snmp.agent.port", 16161));
        target.setCommunity("public");
        target.loadMibs(new java.io.File(System.getProperty("snmp.mibs", "src/main/resources/mibs/SNMPv2-MIB.txt")).getAbsolutePath());
        target.setObjectIDList(new String[] {"sysDescr.0", "sysName.0"});
        String[] values = target.snmpGetList();
        if (values == null) {
            System.out.println("GET failed: " + target.getErrorCode() + " " + target.getErrorString());
        } else {
            System.out.println("sysDescr.0 = " + values[0]);
            System.out.println("sysName.0 = " + values[1]);
        }
        System.out.println("GET-NEXT of " + target.getObjectID() + " = " + target.snmpGetNext() + " (" + target.getObjectID() + ")");
        target.remove();
    }
}
