/*
 * Replacement (stubs/) for the SNMP API's RMI factory that SnmpTargetEJB looks up: it makes one
 * target per bean. SnmpEJBServerImpl is the server process.
 */
package com.adventnet.snmp.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SnmpEJBServer extends Remote {
    SnmpTarget createTarget() throws RemoteException;
}
