/*
 * Replacement (stubs/) for the SNMP API's result callback: a target calls it with the varbinds of
 * each response, and with none and error code -1 on a timeout when timeout events are on.
 */
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ResultListener extends Remote {
    void resultReceived(SnmpVarBind[] varbinds, int errorCode) throws RemoteException;
}
